/*
 * A toggle switch that inflates a layout with a track and a thumb for each of the off and on
 * states, and shows one pair while it hides the other. A tap on the inner layout flips the checked
 * flag and calls turnOn or turnOff, which swap visibility and notify the registered
 * SwitchListener. applyChecked drives the same path from code, and release detaches the tap
 * handling.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible

class LobbySwitchControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Backing flag behind isChecked; turnOn, turnOff and the click handler keep it matched to the
     * visible view pair.
     */
    private var checked: Boolean = false

    interface SwitchListener {
        fun onSwitchOn()
        fun onSwitchOff()
    }

    private var listener: SwitchListener? = null
    private lateinit var thumbOnView: View
    private lateinit var thumbOffView: View
    private lateinit var trackOffView: View
    private lateinit var trackOnView: View
    private lateinit var switchLayout: ConstraintLayout

    /**
     * Setting this changes only the flag, not which views are visible, and it does not notify the
     * listener; applyChecked does both.
     */
    var isChecked: Boolean
        get() = checked
        set(value) {
            this.checked = value
        }

    init {
        LayoutInflater.from(context).inflate(ResourceIdsSecondary.control_lobby_switch, this, true).apply {
            trackOffView = findViewById(IdRes.view_switch_track_off)
            trackOnView = findViewById(IdRes.view_switch_track_on)
            thumbOffView = findViewById(IdRes.view_switch_thumb_off)
            thumbOnView = findViewById(IdRes.view_switch_thumb_on)
            switchLayout = findViewById<ConstraintLayout>(IdRes.layout_switch).apply {
                isClickable = true
                isFocusable = true
                setOnClickListener { onToggleClick(this@LobbySwitchControl, it) }
            }
        }
    }

    /**
     * Flips the flag, then picks the state from the new value: false becomes true, so turnOn runs,
     * shows the on pair and calls onSwitchOn. The control passed in is this same instance.
     */
    private fun onToggleClick(control: LobbySwitchControl, view: View) {
        control.apply {
            checked = !checked
            if (checked) turnOn() else turnOff()
        }
    }

    /**
     * Shows the on thumb and track, hides the off pair, then notifies the listener if one is set.
     */
    private fun turnOn() {
        this.checked = true
        makeVisible(thumbOnView)
        makeVisible(trackOnView)
        makeInvisible(thumbOffView)
        makeInvisible(trackOffView)
        listener?.onSwitchOn()
    }

    private fun turnOff() {
        this.checked = false
        makeVisible(thumbOffView)
        makeVisible(trackOffView)
        makeInvisible(thumbOnView)
        makeInvisible(trackOnView)
        listener?.onSwitchOff()
    }

    /**
     * Drops the listener and the tap handler, so later taps no longer toggle; setSwitchListener
     * can attach a listener again, but nothing here restores the tap handler.
     */
    fun release() {
        listener = null
        switchLayout.setOnClickListener(null)
    }

    /**
     * Unlike isChecked, this redraws and fires the listener callback for the given state, even
     * when that state is already current.
     */
    fun applyChecked(checked: Boolean) {
        if (checked) turnOn() else turnOff()
    }

    /**
     * Runs the inner layout's click, which toggles the state, before the base click handling.
     */
    override fun performClick(): Boolean {
        switchLayout.performClick()
        return super.performClick()
    }

    fun setSwitchListener(pListener: SwitchListener) {
        listener = pListener
    }

    /**
     * A null drawable leaves the current background as it is; this method styles the off track,
     * and the next three style the on track, the off thumb and the on thumb.
     */
    fun setTrackDrawable(drawable: Drawable?) {
        drawable?.apply {
            switchLayout.findViewById<View>(IdRes.view_switch_track_off).setBackground(drawable)
        }
    }

    fun setTrackActiveDrawable(drawable: Drawable?) {
        drawable?.apply {
            switchLayout.findViewById<View>(IdRes.view_switch_track_on).setBackground(drawable)
        }
    }

    fun setThumbDrawable(drawable: Drawable?) {
        drawable?.apply {
            switchLayout.findViewById<View>(IdRes.view_switch_thumb_off).setBackground(drawable)
        }
    }

    fun setThumbActiveDrawable(drawable: Drawable?) {
        drawable?.apply {
            switchLayout.findViewById<View>(IdRes.view_switch_thumb_on).setBackground(drawable)
        }
    }
}
