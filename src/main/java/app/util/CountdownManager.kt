/*
 * Runs up to three independent one-shot countdowns, one per slot, each calling back once a
 * server-time target has passed. Each start method cancels its slot's running timer and gives up
 * if the target is not after current server time. Otherwise it builds a TimedCountdownControl on
 * the shared EventMessage clock, aimed bufferMillis past the target, and starts it. On finishing,
 * the control runs the caller's callback and then cancels the slot's timer.
 */
package app.util

import com.garvirio.gamecommon.baseGame.controls.TimedCountdownControl

class CountdownManager {

    private var firstTimer: TimedCountdownControl? = null
    private var secondTimer: TimedCountdownControl? = null
    private var thirdTimer: TimedCountdownControl? = null
    private val clock = EventMessage()
    /**
     * Added to each target, so a target of server now + 5000 ms hands the control now + 6000 ms.
     */
    private val bufferMillis = 1_000

    private fun isAfterNow(timeMillis: Long) = timeMillis > FeatureFlags.serverTimeMillis()

    private fun stopTimer(timer: TimedCountdownControl?) {
        if (timer != null && timer.isRunning) {
            timer.cancel()
        }
    }

    fun stopAll() {
        firstTimer?.cancel()
        secondTimer?.cancel()
        thirdTimer?.cancel()
    }

    fun startFirst(timeMillis: Long, onFinish: () -> Unit) {
        stopTimer(firstTimer)
        // A target at or before server time starts nothing, and the slot keeps its cancelled
        // previous timer.
        if (!isAfterNow(timeMillis)) return

        firstTimer = object : TimedCountdownControl(clock, timeMillis + bufferMillis) {
            override fun onTick2(timeLeft: Long) = Unit

            override fun onTimeLeftChanged(timeLeft: Long) = Unit

            override fun onFinish2() {
                onFinish()
                // The field is read after onFinish returns, so this cancels whichever timer the
                // slot holds at that moment.
                firstTimer?.cancel()
            }
        }
        firstTimer?.start()
    }

    fun startSecond(timeMillis: Long, onFinish: () -> Unit) {
        stopTimer(secondTimer)
        if (!isAfterNow(timeMillis)) return

        secondTimer = object : TimedCountdownControl(clock, timeMillis + bufferMillis) {
            override fun onTick2(timeLeft: Long) = Unit

            override fun onTimeLeftChanged(timeLeft: Long) = Unit

            override fun onFinish2() {
                onFinish()
                secondTimer?.cancel()
            }
        }
        secondTimer?.start()
    }

    fun startThird(timeMillis: Long, onFinish: () -> Unit) {
        stopTimer(thirdTimer)
        if (!isAfterNow(timeMillis)) return

        thirdTimer = object : TimedCountdownControl(clock, timeMillis + bufferMillis) {
            override fun onTick2(timeLeft: Long) = Unit

            override fun onTimeLeftChanged(timeLeft: Long) = Unit

            override fun onFinish2() {
                onFinish()
                thirdTimer?.cancel()
            }
        }
        thirdTimer?.start()
    }
}
