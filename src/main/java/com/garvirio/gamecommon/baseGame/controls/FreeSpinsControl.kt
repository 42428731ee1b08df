package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.util.AppHelper

/**
 * The free spins button beside the bet: it shows how many free spins are left and can be pressed
 * only while there are some.
 */
class FreeSpinsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ButtonControl(context, attrs, defStyleAttr) {

    private var freeSpinsCount = 0

    fun setTextFreeSpinsCount(count: Int) {
        freeSpinsCount = count
        refresh()
    }

    /** Shows the count again and enables the button only while free spins are left. */
    fun refresh() {
        text = "${AppHelper.getString("free_spins")} $freeSpinsCount"
        isEnabled = freeSpinsCount > 0
    }
}
