/*
 * Wraps a LobbySwitchControl between a sent label and a received label, and keeps the label colors
 * in step with the switch: off highlights sent and on highlights received. Init styles the switch
 * and applies the off-state colors. setSwitchListener installs a wrapper that first forwards each
 * change to the caller and then recolors the labels. turnOn, isOn and isOff read or drive the
 * switch's checked state, while release and reset detach it.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.resources2.ColorIds
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.LobbySwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class JalsaLiaSwitchControl @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, style: Int = 0) : ConstraintLayout(context, attr, style) {

    private val switchControl: LobbySwitchControl
    private val sentText: TextControl
    private val receivedText: TextControl
    private var listener: LobbySwitchControl.SwitchListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(LayoutIds.jalsaLiaSwitch, this, true)

        receivedText = root.findViewById(ResourceIds.textControl_switch_received)
        sentText = root.findViewById(ResourceIds.textControl_switch_sent)

        // The same drawable is used for both the normal and active track, and likewise for both
        // thumbs, so the two states share the same images.
        switchControl = root.findViewById<LobbySwitchControl>(ResourceIds.switchControl_jalsaLia).apply {
            setTrackDrawable(ResourcesCompat.getDrawable(context.resources, R_Drawable.trackDrawable, null))
            setTrackActiveDrawable(ResourcesCompat.getDrawable(context.resources, R_Drawable.trackDrawable, null))
            setThumbDrawable(ResourcesCompat.getDrawable(context.resources, R_Drawable.thumbDrawable, null))
            setThumbActiveDrawable(ResourcesCompat.getDrawable(context.resources, R_Drawable.thumbDrawable, null))
        }

        // These colors match the off state: sent is highlighted and received is dimmed.
        sentText.setTextColor(ColorPalette.resolveColor(ColorIds.colorActive))
        receivedText.setTextColor(ColorPalette.resolveColor(ColorIds.colorInactive))
    }

    fun setSwitchListener(pListener: LobbySwitchControl.SwitchListener) {
        listener = pListener
        // Each call installs a new wrapper around the given listener. The caller's callback runs
        // before the labels are recolored.
        switchControl.setSwitchListener(object : LobbySwitchControl.SwitchListener {
            override fun onSwitchOff() {
                pListener.onSwitchOff()
                sentText.setTextColor(ColorPalette.resolveColor(ColorIds.colorActive))
                receivedText.setTextColor(ColorPalette.resolveColor(ColorIds.colorInactive))
            }

            override fun onSwitchOn() {
                pListener.onSwitchOn()
                sentText.setTextColor(ColorPalette.resolveColor(ColorIds.colorInactive))
                receivedText.setTextColor(ColorPalette.resolveColor(ColorIds.colorActive))
            }
        })
    }

    /** Drops the switch's listener (GiftsPanel.release). */
    fun release() {
        listener = null
        switchControl.release()
    }

    fun isOn(): Boolean {
        return switchControl.isChecked
    }

    fun isOff(): Boolean {
        return !switchControl.isChecked
    }

    /**
     * Goes through performClick rather than setting the state directly, so the switch's own click
     * handling runs. If the switch is already on, it does nothing.
     */
    fun turnOn() {
        if (!isOn()) {
            switchControl.performClick()
        }
    }

    /**
     * Performs the same two steps as release.
     */
    fun reset() {
        listener = null
        switchControl.release()
    }
}
