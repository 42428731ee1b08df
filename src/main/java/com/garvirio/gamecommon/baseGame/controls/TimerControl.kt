/*
 * A text view that shows a running timer and holds at most one TimedCountdownControl in timer.
 * Starting a countdown or a count-up cancels the previous timer, and detaching from the window
 * cancels it too. Countdown writes the text from onTick2 and runs the finish callback, while
 * CountUp writes it only from onTimeLeftChanged.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.util.EventMessage

class TimerControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextControl(context, attrs, defStyleAttr) {
    private var timer: TimedCountdownControl? = null
    var timeValidator: EventMessage? = null
    private val tickInterval = 1000

    /**
     * Splits its argument using 3600 and 60 as divisors. For example, 3725 gives hours 1 and
     * "01:02:05", while 125 gives "02:05" with the hour field dropped.
     */
    private fun formatTime(time: Long) {
        val hours = time / 3600
        val formattedTime = if (hours == 0L) {
            String.format("%02d:%02d", time / 60 % 60, time % 60)
        } else {
            String.format("%02d:%02d:%02d", hours, time / 60 % 60, time % 60)
        }
        text = formattedTime
    }

    private class Countdown(
        private val showFinalTime: Boolean,
        private val control: TimerControl,
        private val onFinish: (() -> Unit)?,
        timeValidator: EventMessage,
        total: Long
    ) : TimedCountdownControl(timeValidator, total) {

        override fun onTimeLeftChanged(timeLeftInMillis: Long) {
        }

        override fun onTick2(timeLeftInMillis: Long) {
            // At or below zero, the final value is written only if showFinalTime is set, and the
            // timer is cancelled only when an onFinish callback was given.
            if (timeLeftInMillis <= 0) {
                if (showFinalTime) {
                    control.formatTime(timeLeftInMillis)
                }
                onFinish?.let {
                    it()
                    control.timer?.cancel()
                }
            } else {
                control.formatTime(timeLeftInMillis)
            }
        }

        override fun onFinish2() {
            onFinish?.let {
                it()
            }
        }
    }

    private class CountUp(
        time: Long, private val control: TimerControl, timeValidator: EventMessage
    ) : TimedCountdownControl(timeValidator, time) {

        override fun onTimeLeftChanged(timeLeftInMillis: Long) {
            control.formatTime(timeLeftInMillis)
        }

        override fun onTick2(timeLeftInMillis: Long) {
        }

        override fun onFinish2() {
        }
    }

    fun startCountdown(
        time: Long,
        showFinalTime: Boolean = false,
        onFinish: (() -> Unit)? = null
    ) {
        timer?.cancel()
        // One extra tick so the starting value is shown before the first decrement
        timer = Countdown(
            showFinalTime, this, onFinish, timeValidator ?: EventMessage(), time + tickInterval
        )
        timer?.start()
    }

    /**
     * A count-up starts through resume rather than start, and, like startCountdown, uses a new
     * EventMessage when timeValidator is null.
     */
    fun startCountUp(time: Long) {
        timer?.cancel()
        timer = CountUp(time, this, timeValidator ?: EventMessage())
        timer?.resume()
    }

    fun cancelTimer() = timer?.cancel()

    fun pause() = timer?.pause()

    /**
     * Resumes the current timer after a pause.
     */
    fun resume() = timer?.resume()

    /**
     * Cancelling before super stops the timer from writing into a detached view.
     */
    override fun onDetachedFromWindow() {
        cancelTimer()
        super.onDetachedFromWindow()
    }
}
