/*
 * A CountdownLayout that shows days, hours, minutes and seconds as separate text views joined by
 * colon views. Construction inflates the layout. When XML attributes exist, it also applies
 * counter and separator colours, an optional font, and one text size shared by the digits and the
 * colons. updateDisplay sets the digit texts and which digits show, and updateProgress sets which
 * colons show. The minutes colon reads the seconds view's visibility, so it follows whatever
 * updateDisplay or a hideSeconds/showSeconds override last set.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import app.core.DimenRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.core.StyleableRes
import app.util.ColorPalette
import java.text.NumberFormat

open class TimeCounterColonFormatControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CountdownLayout(context, attrs, defStyleAttr) {

    private lateinit var textControlDay: TextControl
    private lateinit var textControlHour: TextControl
    /**
     * Protected so that subclasses, which may override hideSeconds and showSeconds, can reach the
     * minutes and seconds views.
     */
    protected lateinit var textControlMins: TextControl
    protected lateinit var textControlSec: TextControl
    private lateinit var textControlDayColon: TextControl
    private lateinit var textControlHourColon: TextControl
    protected lateinit var textControlMinsColon: TextControl

    /**
     * While true, the minutes view and its colon are hidden whenever hasMinutes is false; false
     * keeps both shown.
     */
    private var zeroUnitsVisible = true

    init {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.time_counter_colon_format_control, this, true)
        textControlDay = view.findViewById(IdRes.textControl_counter_day)
        textControlHour = view.findViewById(IdRes.textControl_counter_hour)
        textControlMins = view.findViewById(IdRes.textControl_counter_min)
        textControlSec = view.findViewById(IdRes.textControl_counter_sec)
        textControlDayColon = view.findViewById(IdRes.textControl_counter_dayColon)
        textControlHourColon = view.findViewById(IdRes.textControl_counter_hourColon)
        textControlMinsColon = view.findViewById(IdRes.textControl_counter_minColon)

        if (!view.isInEditMode && attrs != null) {

            val arr =
                view.context.theme.obtainStyledAttributes(attrs, StyleableRes.TimeCounterControl, 0, 0)

            val defaultColor = ColorPalette.resolveColor(ResourceIdsPrimary.label_text)
            val counterColor = arr.getColor(StyleableRes.TimeCounterControl_counterColor, defaultColor)
            val separatorColor = arr.getColor(StyleableRes.TimeCounterControl_separatorColor, defaultColor)
            val fontPath = arr.getString(StyleableRes.TimeCounterControl_fontPath)
            // getDimension returns pixels, which is why the size setters use COMPLEX_UNIT_PX; when
            // the attribute is absent, the size falls back to counter_text_size.
            val counterTextSize = arr.getDimension(
                StyleableRes.TimeCounterControl_textSize,
                view.resources.getDimension(DimenRes.counter_text_size)
            )

            arr.recycle()

            setCounterColor(counterColor)
            setSeparatorColor(separatorColor)
            // The font changes only when the attribute is given; otherwise the layout's fonts
            // stay.
            fontPath?.let { setCounterFontPath(it) }
            setCounterTextSize(counterTextSize)
            setSeparatorTextSize(counterTextSize)

        }
    }

    override fun updateDisplay(
        timeLeft: Long, f: NumberFormat, days: Long, hours: Long, min: Long,
        sec: Long
    ) {

        // Seconds are hidden only when hasMinutes is false and sec is 0; for example, sec 5 with
        // no minutes keeps them shown.
        if (!hasMinutes(timeLeft) && sec == 0L)
            hideSeconds()
        else
            showSeconds()

        textControlDay.visibility = if (!hasDays(timeLeft)) View.GONE else View.VISIBLE
        textControlHour.visibility = if (!hasHours(timeLeft)) View.GONE else View.VISIBLE
        textControlMins.visibility =
            if (!hasMinutes(timeLeft) && zeroUnitsVisible) View.GONE else View.VISIBLE

        // Texts are set even on hidden views, so a view that is shown later already holds the
        // current value.
        textControlDay.text = f.format(days)
        textControlHour.text = f.format(hours)
        textControlMins.text = f.format(min)
        textControlSec.text = f.format(sec)
    }

    override fun updateProgress(timeLeft: Long) {

        textControlDayColon.visibility = if (!hasDays(timeLeft)) View.GONE else View.VISIBLE
        textControlHourColon.visibility = if (!hasHours(timeLeft)) View.GONE else View.VISIBLE
        // Gone when zeroUnitsVisible is true and either hasMinutes is false or the seconds view is
        // not visible; with zeroUnitsVisible false, this colon always shows.
        textControlMinsColon.visibility =
            if ((!hasMinutes(timeLeft) || textControlSec.visibility != View.VISIBLE) && zeroUnitsVisible)
                View.GONE else View.VISIBLE
    }

    fun setZeroUnitsVisible(visible: Boolean) {
        zeroUnitsVisible = visible
    }

    open fun hideSeconds() {
        textControlSec.visibility = View.GONE
    }

    open fun showSeconds() {
        textControlSec.visibility = View.VISIBLE
    }

    /**
     * Colours the digits only; the colons are coloured through setSeparatorColor.
     */
    override fun setCounterColor(color: Int) {
        textControlDay.setTextColor(color)
        textControlHour.setTextColor(color)
        textControlMins.setTextColor(color)
        textControlSec.setTextColor(color)
    }

    /**
     * Unlike colour and size, a single font path is applied to the digits and the colons alike.
     */
    override fun setCounterFontPath(path: String) {
        textControlDay.setFont(path)
        textControlHour.setFont(path)
        textControlMins.setFont(path)
        textControlSec.setFont(path)

        textControlDayColon.setFont(path)
        textControlHourColon.setFont(path)
        textControlMinsColon.setFont(path)
    }

    override fun setCounterTextSize(pixels: Float) {
        textControlDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
        textControlHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
        textControlMins.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
        textControlSec.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    }

    override fun setSeparatorColor(color: Int) {
        textControlDayColon.setTextColor(color)
        textControlHourColon.setTextColor(color)
        textControlMinsColon.setTextColor(color)
    }

    override fun setSeparatorTextSize(pixels: Float) {
        textControlDayColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
        textControlHourColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
        textControlMinsColon.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    }
}
