/*
 * A colon-format counter that keeps the minutes field and its colon shown after every update.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.ui.ext.makeVisible
import java.text.NumberFormat

open class TimeCounterTournament @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimeCounterColonFormatControl(context, attrs, defStyleAttr) {

    override fun updateDisplay(
        timeLeft: Long,
        decimalFormat: NumberFormat,
        days: Long,
        hours: Long,
        minutes: Long,
        seconds: Long
    ) {
        super.updateDisplay(timeLeft, decimalFormat, days, hours, minutes, seconds)
        // Runs after the parent update, so it overrides any hiding the parent applied to minutes.
        textControlMins.makeVisible()
    }

    override fun updateProgress(timeLeftInMillis: Long) {
        super.updateProgress(timeLeftInMillis)
        // The same ordering applies to the colon, which the parent's progress update may hide.
        textControlMinsColon.makeVisible()
    }
}
