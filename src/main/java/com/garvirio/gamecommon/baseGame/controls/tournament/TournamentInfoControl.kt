/*
 * A header that switches between three phases: a countdown before the start, a running tournament
 * timer with an optional draws counter, and a finished label. showCountdown, showTournamentTimer
 * and showFinished each hide the views of the other phases and show their own. The first two start
 * a TimeCounterTournament on the shared SyncedClock. showTournamentTimer stops the start counter,
 * and showFinished stops both counters. resetTimers and resumeTimers stop and restart the counters
 * without touching visibility. applyLayoutConstraints moves the start label and its counter
 * between a stacked arrangement and a side-by-side one.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimeCounterTournament
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.player.ValueFormat
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.util.ColorPalette
import app.util.SyncedClock

class TournamentInfoControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context,attrs, defStyle) {

    private val container: ConstraintLayout

    private val timeToStartText: TextControl
    private val timeToStartCounter: TimeCounterTournament

    private val timerIcon: ImageControl
    private val timerCounter: TimeCounterTournament

    private val separator: View
    private val remainingGamesIcon: ImageControl
    private val drawsCounterText: TextControl

    private val finishedText: TextControl

    /**
     * The millis argument of both countdown starters is multiplied by this value. For example, an
     * argument of 30 gives a duration of 30000 passed to the counter.
     */
    private val tickMillis = 1000
    /**
     * Compared against secondsLeft in the tick callback of the tournament timer. The colour
     * switches once secondsLeft is strictly below this value.
     */
    private val warningSeconds = 10

    /**
     * A single instance is passed to both counters, so both count against the same clock.
     */
    private val timerConfig: SyncedClock =
        SyncedClock()

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(ResourceIdsSecondary.tournament_info_control, this, true)
        container = rootView.findViewById(IdRes.tournamentInfControl)
        timeToStartText = rootView.findViewById(IdRes.textControl_tournamentTimeToStart)
        timeToStartCounter = rootView.findViewById(IdRes.timeCounterControl_tournamentTimeToStart)
        timerIcon = rootView.findViewById(IdRes.imageControl_tournamentTimer)
        timerCounter = rootView.findViewById(IdRes.timeCounterControl_tournamentTimer)
        separator = rootView.findViewById(IdRes.separator_tournamentInfo)
        remainingGamesIcon = rootView.findViewById(IdRes.imageControl_tournamentRemainingGames)
        drawsCounterText = rootView.findViewById(IdRes.textControl_tournamentDrawsCounter)
        finishedText = rootView.findViewById(IdRes.textControl_tournamentFinished)
    }

    /**
     * Configures the start counter with the scaled duration and the listener, then starts it. The
     * timer is started only after startCountdown has been given its duration.
     */
    private fun startCountdown(millis: Long, finishListener: () -> Unit) {
        timeToStartCounter.makeVisible()
        val countdownDuration = millis * tickMillis.toLong()
        timeToStartCounter.startCountdown(
            timerConfig,
            countdownDuration
        ) { finishListener() }
        timeToStartCounter.startTimer()
    }

    /**
     * pastRedTransition is a local captured by the tick lambda, so every call begins in the normal
     * colour and switches to the warning colour at most once. With ticks of 11, 10 and 9, the
     * switch happens at 9, because 10 is not below 10.
     */
    private fun startWarningCountdown(millis: Long, finishListener: () -> Unit) {
        var pastRedTransition = false
        // Resets the colour first, since an earlier countdown on the same counter may have left it
        // in the warning colour.
        timerCounter.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.timerText))

        timerCounter.makeVisible()
        val countdownDuration = millis * tickMillis.toLong()
        timerCounter.startCountdownWithTick(
            timerConfig,
            countdownDuration,
            finishListener
        ) { secondsLeft ->
            // switch the timer to the warning colour once, when it drops below the threshold
            if (!pastRedTransition && secondsLeft < warningSeconds) {
                pastRedTransition = true
                timerCounter.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.timerWarning))
            }
        }
        timerCounter.startTimer()
    }

    /**
     * Only stops the counters. Visibility and the start label text stay as they are.
     */
    fun resetTimers() {
        timeToStartCounter.stopTimer()
        timerCounter.stopTimer()
    }

    /**
     * Empties the start label and hides every view. Neither counter is stopped here.
     */
    fun clearAll() {
        timeToStartText.text = ""

        timeToStartText.makeInvisible()
        timerIcon.makeInvisible()
        timerCounter.makeInvisible()
        timeToStartCounter.makeInvisible()
        separator.makeInvisible()
        remainingGamesIcon.makeInvisible()
        drawsCounterText.makeInvisible()
        finishedText.makeInvisible()
    }

    /**
     * The tournament timer views are only hidden here, and timerCounter is not stopped. The
     * countdown itself is started through startCountdown.
     */
    fun showCountdown(millis: Long, pTimerFinishListener: () -> Unit) {
        timerIcon.makeInvisible()
        timerCounter.makeInvisible()
        separator.makeInvisible()
        remainingGamesIcon.makeInvisible()
        drawsCounterText.makeInvisible()
        finishedText.makeInvisible()

        timeToStartText.makeVisible()
        startCountdown(millis, pTimerFinishListener)
    }

    /**
     * show decides whether the separator, icon and draws counter are visible. draws is applied
     * only when show is true, so the previous draws text is kept otherwise.
     */
    fun showTournamentTimer(show: Boolean, millis: Long, draws: Int, pTimerFinishListener: () -> Unit) {
        timeToStartText.makeInvisible()
        // Stops the start counter so it doesn't keep running while hidden.
        timeToStartCounter.stopTimer()
        timeToStartCounter.makeInvisible()
        finishedText.makeInvisible()

        timerIcon.makeVisible()
        timerCounter.makeVisible()
        if (show) {
            separator.makeVisible()
            remainingGamesIcon.makeVisible()
            drawsCounterText.makeVisible()
            setDrawsCount(draws)
        } else {
            separator.makeInvisible()
            remainingGamesIcon.makeInvisible()
            drawsCounterText.makeInvisible()
        }
        startWarningCountdown(millis, pTimerFinishListener)
    }

    fun showFinished() {
        timeToStartText.makeInvisible()
        timeToStartCounter.stopTimer()
        timeToStartCounter.makeInvisible()
        timerIcon.makeInvisible()
        timerCounter.stopTimer()
        timerCounter.makeInvisible()
        separator.makeInvisible()
        remainingGamesIcon.makeInvisible()
        drawsCounterText.makeInvisible()

        finishedText.makeVisible()
    }

    /**
     * Each counter's startTimer is called only when its isRunning is false.
     */
    fun resumeTimers() {
        // Whether a counter is running is checked separately for each one, so a single call can
        // restart one counter, both, or neither.
        if (!timeToStartCounter.isRunning()){
            timeToStartCounter.startTimer()
        }
        if (!timerCounter.isRunning()){
            timerCounter.startTimer()
        }
    }

    /**
     * In compact mode, the start label is pinned to the parent's end and the counter is stacked
     * under it, aligned to both of its edges. Otherwise the label sits at the parent's bottom and
     * the counter sits at the parent's top, 5 pixels after the label's end, with its own end
     * constraint cleared.
     */
    fun applyLayoutConstraints(compact: Boolean) {
        val constraintSet = ConstraintSet()
        // Cloning copies the container's current constraints, so only the ones changed below
        // differ after applyTo.
        constraintSet.clone(container)
        if (compact) {
            constraintSet.connect(IdRes.textControl_tournamentTimeToStart, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(IdRes.textControl_tournamentTimeToStart, ConstraintSet.BOTTOM, IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.TOP)
            constraintSet.connect(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.TOP, IdRes.textControl_tournamentTimeToStart, ConstraintSet.BOTTOM)
            constraintSet.connect(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.START, IdRes.textControl_tournamentTimeToStart, ConstraintSet.START)
            constraintSet.connect(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.END, IdRes.textControl_tournamentTimeToStart, ConstraintSet.END)
        } else {
            constraintSet.clear(IdRes.textControl_tournamentTimeToStart, ConstraintSet.END)
            constraintSet.connect(IdRes.textControl_tournamentTimeToStart, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.START, IdRes.textControl_tournamentTimeToStart, ConstraintSet.END, 5)
            constraintSet.clear(IdRes.timeCounterControl_tournamentTimeToStart, ConstraintSet.END)
        }
        // applyTo writes the new constraints to the children, and requestLayout makes the
        // container lay them out again.
        constraintSet.applyTo(container)
        container.requestLayout()
    }

    fun setDrawsCount(draws: Int) {
        drawsCounterText.text = ValueFormat.formatIntZeroAsDash(draws)
    }
}
