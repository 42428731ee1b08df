/*
 * A label-format counter that drops the minutes pair whenever hasDays holds. Unless
 * updateTimerColor is false, it also recolours the whole view into one of three bands by time
 * left.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.ui.ext.makeGone
import app.util.ColorPalette
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

open class TimeCounterTournamentStart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimeCounterLabelFormatControl(context, attrs, defStyleAttr) {

    private fun setTimerProperColor(timeLeftInMillis: Long) {
        // Bands: hasHours false gives the under-hour colour. Otherwise, fewer than 12 whole hours
        // gives the half-day colour; for example, 5 hours (18,000,000 ms) truncates to 5. Twelve
        // or more hours gives the default colour.
        if (!hasHours(timeLeftInMillis)) {
            this.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.timer_under_hour_color))
        } else if (TimeUnit.MILLISECONDS.toHours(timeLeftInMillis) < 12) {
            this.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.timer_under_half_day_color))
        } else {
            this.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.timer_default_color))
        }
    }

    override fun updateDisplay(
        timeLeft: Long,
        decimalFormat: NumberFormat,
        days: Long,
        hours: Long,
        minutes: Long,
        seconds: Long
    ) {
        super.updateDisplay(timeLeft, decimalFormat, days, hours, minutes, seconds)
        if (hasDays(timeLeft)) {
            textControlMins.makeGone()
            textControlMinsLabel.makeGone()
        }
        // Checked on every display update; setting it to false keeps whatever colour was last
        // applied.
        if (updateTimerColor) {
            setTimerProperColor(timeLeft)
        }
    }

    override fun updateProgress(timeLeftInMillis: Long) {
        super.updateProgress(timeLeftInMillis)
        // Needed again here because the parent's updateProgress may show the minutes label again.
        if (hasDays(timeLeftInMillis)) {
            textControlMinsLabel.makeGone()
        }
    }

    var updateTimerColor = true
}
