/*
 * Base for countdown layouts that turn a timer's ticks into days, hours, minutes and seconds for
 * subclasses to render. startCountdownWithTick builds the timer but does not run it; startTimer or
 * attaching to a window starts it, and detaching pauses it. Every timer call first checks that the
 * lateinit timer exists, so these methods do nothing before a countdown is set up. Each tick
 * splits the seconds left, passes them with a two-digit number format to updateDisplay and
 * updateProgress, then to the optional tick callback.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.EventMessage
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

abstract class CountdownLayout(context: Context, attrs: AttributeSet?, defStyle: Int) : ConstraintLayout(context, attrs, defStyle) {
    internal var viewCache: MutableMap<Int, View> = LinkedHashMap()

    abstract fun setCounterFontPath(pFontPath: String)
    abstract fun setCounterTextSize(pTextSize: Float)
    abstract fun setCounterColor(pColor: Int)
    abstract fun setSeparatorTextSize(pTextSize: Float)
    abstract fun setSeparatorColor(pColor: Int)

    /**
     * Added to the requested time, so asking for 5000 ms hands the timer 6000.
     */
    private var tickInterval: Int = 1000

    private lateinit var timer: TimedCountdownControl

    /**
     * True only from a full unit up, e.g. 86,399,999 ms has no days but 23 hours.
     */
    protected fun hasDays(pMillis: Long): Boolean {
        return TimeUnit.MILLISECONDS.toDays(pMillis) > 0
    }

    protected fun hasHours(pMillis: Long): Boolean {
        return TimeUnit.MILLISECONDS.toHours(pMillis) > 0
    }

    protected fun hasMinutes(pMillis: Long): Boolean {
        return TimeUnit.MILLISECONDS.toMinutes(pMillis) > 0
    }

    fun setTextColor(pColor: Int) {
        setCounterColor(pColor)
        setSeparatorColor(pColor)
    }

    fun setTextSize(pTextSize: Float) {
        setCounterTextSize(pTextSize)
        setSeparatorTextSize(pTextSize)
    }

    abstract fun updateDisplay(pMillis: Long, pFormat: NumberFormat, pDays: Long, pHours: Long, pMinutes: Long, pSeconds: Long)
    abstract fun updateProgress(pMillis: Long)

    fun isRunning(): Boolean {
        return if (this::timer.isInitialized) timer.isRunning else false
    }

    fun pauseTimer() {
        if (this::timer.isInitialized) {
            timer.pause()
        }
    }

    fun stopTimer() {
        if (this::timer.isInitialized) {
            timer.reset()
        }
    }

    fun startCountdown(pTimeValidator: EventMessage, pMillis: Long, pFinishCallback: () -> Unit) {
        startCountdownWithTick(pTimeValidator, pMillis, pFinishCallback, null)
    }

    fun startCountdownWithTick(pTimeValidator: EventMessage, pMillis: Long, pFinishCallback: () -> Unit, pTickMillis: ((Long) -> Unit)?) {
        // Only a running timer is cancelled; a paused one is simply replaced.
        if (this::timer.isInitialized && timer.isRunning) {
            timer.cancel()
        }

        // Pads each unit to two digits, so 5 is shown as "05".
        val numberFormat = DecimalFormat("00")

        timer = CountdownTimerTask(pTimeValidator, numberFormat, pTickMillis, pFinishCallback, pMillis + tickInterval)
    }

    fun startTimer() {
        if (this::timer.isInitialized) {
            timer.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (this::timer.isInitialized) {
            timer.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paused off the window (onAttachedToWindow starts it again from the time left), so a closed
        // page's countdowns stop ticking and calling back.
        if (this::timer.isInitialized) {
            timer.pause()
        }
    }

    internal inner class CountdownTimerTask(listener: EventMessage, private val format: NumberFormat, private val tickCallback: ((Long) -> Unit)?, private val onFinish: () -> Unit, millis: Long) : TimedCountdownControl(listener, millis) {
        override fun onFinish2() {
            onFinish.invoke()
        }

        /**
         * Example: 90,061 s becomes 90,061,000 ms, giving 1 day, 1 hour, 1 minute and 1 second
         * after the modulo steps.
         */
        override fun onTick2(pSeconds: Long) {
            val millis = pSeconds * 1000

            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val hours = TimeUnit.MILLISECONDS.toHours(millis) % 24
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60

            updateDisplay(millis, format, days, hours, minutes, seconds)

            updateProgress(millis)

            tickCallback?.invoke(pSeconds)

            // Only a tick of zero seconds (or less) gets here, and it also triggers the finish
            // callback.
            if (millis < 1000) {
                onFinish.invoke()
            }
        }

        override fun onTimeLeftChanged(pTimeChange: Long) {
        }
    }
}
