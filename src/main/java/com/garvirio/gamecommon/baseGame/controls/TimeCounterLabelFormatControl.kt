/*
 * Shows a countdown as separate number and label text views for days, hours, minutes and seconds.
 * All eight views are inflated into this layout at construction and held in the fields below. The
 * parent CountdownLayout drives the control through two hooks: updateDisplay sets the number
 * fields' visibility and text, and updateProgress sets the day, hour and minute label visibility.
 * The seconds number and label change visibility together, and only through hideSeconds and
 * showSeconds. The colour, font and size setters treat numbers and labels as two groups, and the
 * constructor applies the XML attributes through those same setters.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.core.StyleableRes
import app.util.ColorPalette
import java.text.NumberFormat

open class TimeCounterLabelFormatControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CountdownLayout(context, attrs, defStyleAttr) {

    private var textControlDay: TextControl
    private var textControlHour: TextControl
    /**
     * Minutes and seconds views are protected, unlike day and hour, so subclasses can change their
     * visibility after the base update has run.
     */
    protected var textControlMins: TextControl
    protected var textControlSec: TextControl

    private var textControlDayLabel: TextControl
    private var textControlHourLabel: TextControl
    protected var textControlMinsLabel: TextControl
    protected var textControlSecLabel: TextControl

    init {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.time_counter_label_format_control, this, true)

        textControlDay = view.findViewById(IdRes.textControl_counter_day)
        textControlHour = view.findViewById(IdRes.textControl_counter_hour)
        textControlMins = view.findViewById(IdRes.textControl_counter_min)
        textControlSec = view.findViewById(IdRes.textControl_counter_sec)

        textControlDayLabel = view.findViewById(IdRes.textControl_counter_dayLabel)
        textControlHourLabel = view.findViewById(IdRes.textControl_counter_hourLabel)
        textControlMinsLabel = view.findViewById(IdRes.textControl_counter_minLabel)
        textControlSecLabel = view.findViewById(IdRes.textControl_counter_secLabel)

        // Styling is skipped in the layout editor preview, and also when the view is built from
        // code without attributes, so colours and font then stay as the inflated layout defines
        // them.
        if (!view.isInEditMode && attrs != null) {
            val typedArray = view.context.theme.obtainStyledAttributes(attrs, StyleableRes.TimeCounterControl, 0, 0)
            val counterColor = typedArray.getColor(
                StyleableRes.TimeCounterControl_counterColor,
                ColorPalette.resolveColor(ResourceIdsPrimary.counter_default_color)
            )
            val separatorColor = typedArray.getColor(
                StyleableRes.TimeCounterControl_separatorColor,
                ColorPalette.resolveColor(ResourceIdsPrimary.counter_default_color)
            )
            val counterFontPath: String? = typedArray.getString(StyleableRes.TimeCounterControl_counterFontPath)
            // Every attribute is copied into a local first, because the array must not be read
            // after it is recycled.
            typedArray.recycle()

            setCounterColor(counterColor)
            setSeparatorColor(separatorColor)
            // Without a font attribute, the layout's own typeface is kept.
            if (counterFontPath != null) {
                setCounterFontPath(counterFontPath)
            }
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
        // Seconds are only shown while less than an hour remains
        if (!hasHours(timeLeft)) {
            // Under the hour branch, the seconds pair is hidden only when hasMinutes is also false
            // and seconds is exactly 0; any nonzero seconds keeps it visible.
            if (!hasMinutes(timeLeft) && seconds == 0L) {
                hideSeconds()
            } else {
                showSeconds()
            }
        } else {
            hideSeconds()
        }

        textControlDay.visibility = if (hasDays(timeLeft)) View.VISIBLE else View.GONE
        textControlHour.visibility = if (hasHours(timeLeft)) View.VISIBLE else View.GONE
        textControlMins.visibility = if (hasMinutes(timeLeft)) View.VISIBLE else View.GONE
        // Days are always printed with toString and never go through decimalFormat.
        textControlDay.setText(days.toString())
        // A unit goes through decimalFormat when a larger unit is visible or it already has two
        // digits, so a leading single digit is shown bare: hours 5 with no days gives "5", while
        // with days it gives whatever decimalFormat makes of 5.
        textControlHour.setText(if (hasDays(timeLeft) || hours >= 10) decimalFormat.format(hours) else hours.toString())
        textControlMins.setText(if (hasHours(timeLeft) || minutes >= 10) decimalFormat.format(minutes) else minutes.toString())
        textControlSec.setText(if (hasMinutes(timeLeft) || seconds >= 10) decimalFormat.format(seconds) else seconds.toString())
    }

    override fun updateProgress(timeLeftInMillis: Long) {
        // Only labels change here; the seconds label is left to hideSeconds and showSeconds as
        // called from updateDisplay.
        textControlDayLabel.visibility = if (hasDays(timeLeftInMillis)) View.VISIBLE else View.GONE
        textControlHourLabel.visibility = if (hasHours(timeLeftInMillis)) View.VISIBLE else View.GONE
        textControlMinsLabel.visibility = if (hasMinutes(timeLeftInMillis)) View.VISIBLE else View.GONE
    }

    fun hideSeconds() {
        textControlSec.visibility = View.GONE
        textControlSecLabel.visibility = View.GONE
    }

    fun showSeconds() {
        textControlSec.visibility = View.VISIBLE
        textControlSecLabel.visibility = View.VISIBLE
    }

    /**
     * Applies only to the number views; labels take their colour from setSeparatorColor.
     */
    override fun setCounterColor(color: Int) {
        textControlDay.setTextColor(color)
        textControlHour.setTextColor(color)
        textControlMins.setTextColor(color)
        textControlSec.setTextColor(color)
    }

    /**
     * Unlike colour and size, the font goes to all eight views, numbers and labels alike.
     */
    override fun setCounterFontPath(fontPath: String) {
        textControlDay.setFont(fontPath)
        textControlHour.setFont(fontPath)
        textControlMins.setFont(fontPath)
        textControlSec.setFont(fontPath)
        textControlDayLabel.setFont(fontPath)
        textControlHourLabel.setFont(fontPath)
        textControlMinsLabel.setFont(fontPath)
        textControlSecLabel.setFont(fontPath)
    }

    /**
     * Size is in raw pixels, so callers must pass a px value, not sp.
     */
    override fun setCounterTextSize(textSize: Float) {
        textControlDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlMins.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun setSeparatorColor(color: Int) {
        textControlDayLabel.setTextColor(color)
        textControlHourLabel.setTextColor(color)
        textControlMinsLabel.setTextColor(color)
        textControlSecLabel.setTextColor(color)
    }

    override fun setSeparatorTextSize(textSize: Float) {
        textControlDayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlHourLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlMinsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textControlSecLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

}
