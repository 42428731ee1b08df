package com.garvirio.gamecommon.baseGame.controls

import android.os.CountDownTimer
import app.util.EventMessage

/**
 * Keeps the validator in step with the start time; the countdown length used by start() is derived
 * from the validator's current time each call.
 */
abstract class TimedCountdownControl(val validator: EventMessage, initialTime: Long) {
    private var remainingTime = initialTime
    private var totalTime = initialTime
    private var stopped = true

    private var timer: CountDownTimer? = null
    private var tickInterval: Long = 10

    private inner class CountdownTickTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            onFinish2()
            // reset() after onFinish2() so a subclass sees the finished state first, then
            // remaining time returns to the total and the control is stopped again.
            reset()
        }

        override fun onTick(v: Long) {
            remainingTime = v
            // Milliseconds become whole seconds by truncation, so 9999 ms reports 9.
            onTick2(v / 1000)
        }
    }

    init {
        validator.setInitialTime(initialTime)
    }

    /**
     * Is countdown running?
     *
     * @return is running
     */
    val isRunning: Boolean
        get() = !stopped

    /**
     * Pause timer.
     */
    fun pause() {
        // Only a running timer is cancelled; calling pause() twice leaves the state unchanged.
        if (!stopped) {
            timer?.cancel()
        }
        stopped = true
    }

    /**
     * Cancel countdown, clear timer.
     */
    fun cancel() {
        timer?.cancel()
        // Unlike pause(), stop() and reset(), this drops the timer reference as well.
        timer = null
        stopped = true
    }

    /**
     * Resets timer, stops it
     */
    fun reset() {
        timer?.cancel()
        remainingTime = totalTime
        stopped = true
    }

    /**
     * Starts countdown.
     */
    @Synchronized
    fun start() {
        val base: Long = totalTime - validator.currentTime()

        // Clamped to 0..currentTime, so a negative base starts a zero-length countdown instead of
        // throwing.
        val clampedBase = base.coerceIn(0, validator.currentTime())
        // A running countdown is not restarted, so repeated start() calls are ignored until it
        // stops.
        if (stopped) {
            timer = this.CountdownTickTimer(clampedBase, tickInterval)
            timer!!.start()
            stopped = false
        }
    }

    /**
     * Resumes countdown.
     */
    @Synchronized
    fun resume() {
        val base: Long = validator.currentTime() - totalTime

        // Clamping value between 0 and the validator's current time
        val clampedBase = base.coerceIn(0, validator.currentTime())
        if (stopped) {
            timer = object : CountDownTimer(validator.maxTime(), tickInterval) {
                override fun onFinish() {
                    onFinish2()
                    reset()
                }

                override fun onTick(millisUntilFinished: Long) {
                    remainingTime = millisUntilFinished
                    // Elapsed time plus clampedBase, in seconds: with clampedBase 2000, maxTime
                    // 10000 and 7000 left, reports 5.
                    onTimeLeftChanged((clampedBase + validator.maxTime() - remainingTime) / 1000)
                }
            }
            timer!!.start()
            stopped = false
        }
    }

    /**
     * Stops countdown.
     */
    fun stop() {
        timer?.cancel()
        stopped = true
    }

    /**
     * Method called every tick to update UI.
     *
     * @param secondsUntilFinished seconds until timer is finished
     */
    abstract fun onTick2(secondsUntilFinished: Long)

    /**
     * Method called when time left changes
     *
     * @param realValue the actual value of time left
     */
    abstract fun onTimeLeftChanged(realValue: Long)

    /**
     * Called when countdown finishes
     */
    abstract fun onFinish2()
}
