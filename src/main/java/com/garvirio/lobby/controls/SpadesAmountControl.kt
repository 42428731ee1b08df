/*
 * Pairs a spades amount text with a plus button from one inflated layout. setAmount forwards the
 * value to the text control, and reset starts the plus button's animation.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.LayoutIds
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.PlusButtonControl
import com.garvirio.gamecommon.baseGame.controls.text.SpadesAmountTextControl

class SpadesAmountControl @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttr: Int = 0) : ConstraintLayout(context, attributeSet, defAttr) {

    /**
     * Both controls are assigned in init, so they are ready before any method is called.
     */
    private lateinit var amountControl: SpadesAmountTextControl
    private lateinit var plusControl: PlusButtonControl

    init {
        val layoutInflater = LayoutInflater.from(context)
        val root = layoutInflater.inflate(LayoutIds.spadesAmount, this, true)
        amountControl = root.findViewById(ResourceIds.spadesAmount_vipStore)
        plusControl = root.findViewById(ResourceIds.imageControl_spades_plus)
    }

    fun setAmount(amount: Long) {
        amountControl.setAmount(amount)
    }

    /**
     * Only starts the plus button's animation; the displayed amount is left unchanged.
     */
    fun reset() {
        plusControl.startAnimation()
    }
}
