/*
 * Shows a titled, stepped slider: a SeekBar whose positions 0 to size-1 are mirrored by a row of
 * tick images, plus a value label. setSize sets the range and rebuilds the ticks. Each progress
 * change, whether made by the user or through setCurrentIndex, recolors the ticks up to the
 * current index and reports that index to the listener. The title and value labels are plain
 * setters that the caller fills.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class SeekBarControl @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defAttr: Int = 0) : ConstraintLayout(context, attr, defAttr) {

    private var views: SeekBarViews? = null
    private var listener: OnIndexChangedListener? = null
    /**
     * Holds one ImageControl per seek-bar position and is rebuilt by buildTicks. It stays null
     * until setSize is first called, so progress changes before then only reach the listener.
     */
    private var tickControls: ArrayList<ImageControl>? = null

    init {
        val lInflater = LayoutInflater.from(context)
        lInflater.inflate(LayoutIds.seekBarControl, this, true)

        val titleText = findViewById<TextControl>(ResourceIds.textControl_seekbar_title)
        val seekBar = findViewById<SeekBar>(ResourceIds.seekBar)
        val tickContainer = findViewById<ConstraintLayout>(ResourceIds.layout_tick_container)
        val valueText = findViewById<TextControl>(ResourceIds.textControl_seekbar_value)

        views = SeekBarViews(titleText, seekBar, tickContainer, valueText)

        views?.seekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so changes made through setCurrentIndex also recolor the
            // ticks and notify the listener. Ticks up to and including idx are turned on: with
            // four ticks and idx 2, ticks 0, 1 and 2 are on and tick 3 is off.
            override fun onProgressChanged(seekBar: SeekBar?, idx: Int, fromUser: Boolean) {
                tickControls?.forEachIndexed { i, v ->
                    if (i <= idx) {
                        v.setImage(resources.getDrawable(R_Drawable.tickOn))
                    } else {
                        v.setImage(resources.getDrawable(R_Drawable.tickOff))
                    }
                }
                listener?.onIndexChanged(idx)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    /**
     * Replaces both the tick list and the container's children with tickNumber new ImageControls,
     * coloring each from the current progress by the same rule as onProgressChanged. Every tick
     * gets a generated id so the ConstraintSet can refer to it in the chain.
     */
    private fun buildTicks(tickNumber: Int) {
        views?.let {
            tickControls = ArrayList()
            val tickIds = IntArray(tickNumber)
            it.tickContainer.removeAllViews()
            for (i in 0 until tickNumber) {
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                val tick = ImageControl(context)
                tick.setImage(tick.resources.getDrawable(if (i <= it.seekBar.progress) R_Drawable.tickOn else R_Drawable.tickOff))
                tick.layoutParams = layoutParams
                tick.id = View.generateViewId()
                tickIds[i] = tick.id
                tickControls?.add(tick)
                it.tickContainer.addView(tick)
            }

            val constraintSet = ConstraintSet()
            constraintSet.clone(it.tickContainer)
            // ConstraintSet refuses a chain of fewer than two views, so a single tick is added
            // without any constraints.
            if (tickNumber > 1) {
                // spread the ticks across the whole container width
                constraintSet.createHorizontalChain(
                    it.tickContainer.id,
                    ConstraintSet.LEFT,
                    it.tickContainer.id,
                    ConstraintSet.RIGHT,
                    tickIds,
                    null,
                    ConstraintSet.CHAIN_SPREAD_INSIDE
                )
                constraintSet.applyTo(it.tickContainer)
            }
        }
    }

    /**
     * Falls back to 0 only when views is null, which cannot happen after init.
     */
    fun getCurrentIndex(): Int {
        return views?.seekBar?.progress ?: 0
    }

    fun getTitleText(): String {
        return views?.textControlTitle?.text.toString()
    }

    fun getValueText(): String {
        return views?.textControlValue?.text.toString()
    }

    /**
     * Out-of-range indexes are ignored rather than clamped; with max 4, an idx of 5 leaves
     * progress unchanged. An accepted change fires onProgressChanged.
     */
    fun setCurrentIndex(idx: Int) {
        views?.let {
            if (idx < 0 || idx > it.seekBar.max) return
            it.seekBar.progress = idx
        }
    }

    /**
     * Keeps a single listener, and a later call replaces it.
     */
    fun setRadioGroupListener(pRadioGroupListener: OnIndexChangedListener) {
        listener = pRadioGroupListener
    }

    /**
     * max is set before buildTicks so that the ticks are colored against progress already clamped
     * to the new range; size 5 gives max 4 and five ticks. With a size of 1 or less there is
     * nothing to choose, so the bar and ticks are hidden.
     */
    fun setSize(size: Int) {
        views?.seekBar?.max = size - 1
        buildTicks(size)
        views?.let {
            if (size <= 1) {
                it.seekBar.makeGone()
                it.tickContainer.makeGone()
            } else {
                it.seekBar.makeVisible()
                it.tickContainer.makeVisible()
            }
        }
    }

    fun setTitle(title: String) {
        views?.textControlTitle?.text = title
    }

    fun setValue(value: String) {
        views?.textControlValue?.text = value
    }

    /**
     * Formats the number through ValueFormat.formatZeroAsDash instead of showing it raw.
     */
    fun setValue(value: Long) {
        views?.textControlValue?.text = ValueFormat.formatZeroAsDash(value)
    }

    /**
     * Caches the inflated children once, in init.
     */
    private class SeekBarViews(
        val textControlTitle: TextControl,
        val seekBar: SeekBar,
        val tickContainer: ConstraintLayout,
        val textControlValue: TextControl
    )

    interface OnIndexChangedListener {
        fun onIndexChanged(idx: Int)
    }
}
