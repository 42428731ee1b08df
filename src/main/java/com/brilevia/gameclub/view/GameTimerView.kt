/*
 * Inflates a label and a timer control and drives the timer from game events and game status
 * messages. The mode field, set by ModeChanged events, decides in applyTime whether a remaining
 * time starts a count-up (single player) or a countdown (multi player). In any other mode nothing
 * starts. Resets, table snapshots, unknown events, stopped games and ended games cancel the timer.
 * Waiting for players cancels it and shows initTimeInSeconds again. Because mode is read on every
 * start, a ModeChanged event must come before the settings or play status for the timer to start.
 */
package com.brilevia.gameclub.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.evtatra.OverlayIds
import app.evtatra.OverlayLayouts
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimerControl
import app.game.GameState
import app.state.GameEvent
import app.util.SyncedClock

class GameTimerView(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs) {
    private lateinit var timeLabelControl: TextControl
    private lateinit var timerControl: TimerControl
    var mode = GameState.GameMode.NONE
    /**
     * The setter calls the control only when the text actually changes, so assigning the same
     * label again makes no setText call.
     */
    var timeLabelText = ""
        set(value) {
            if (value != field) {
                field = value
                timeLabelControl.setText(value)
            }
        }

    var initTimeInSeconds = -1
    /**
     * The seconds are split into hours, minutes and seconds, e.g. 3725 gives 1, 2, 5 and shows
     * 01:02:05, while 125 gives 0, 2, 5 and shows 02:05. Unlike the other setters, this one pushes
     * the text on every assignment, even when the value is unchanged.
     */
    var timeInSeconds = -1
        set(secondsToPlayLeft) {
            field = secondsToPlayLeft
            val hours = secondsToPlayLeft / 3600
            val minutes = secondsToPlayLeft / 60 % 60
            val seconds = secondsToPlayLeft % 60

            // Hours are only shown when there is at least one full hour left
            val timeText =
                    if (hours == 0)
                        "%02d:%02d".format(minutes, seconds)
                    else "%02d:%02d:%02d".format(hours, minutes, seconds)

            timerControl.setText(timeText)
        }

    /**
     * Because the starting value is -1, assigning -1 first is caught by the change check and never
     * reaches the control; the same holds for timeCounterColor.
     */
    var timeLabelColor = -1
        set(color) {
            if (color != field) {
                field = color
                timeLabelControl.setTextColor(color)
            }
        }

    var timeCounterColor = -1
        set(color) {
            if (color != field) {
                field = color
                timerControl.setTextColor(color)
            }
        }

    init {
        val rootView = LayoutInflater.from(context).inflate(OverlayLayouts.view_game_timer, this, true)
        timeLabelControl = rootView.findViewById(OverlayIds.textControl_timeLabel)
        timerControl = rootView.findViewById(OverlayIds.timerControl)
        timerControl.setTypeface(Typeface.createFromAsset(rootView.context.assets, "fonts/Montserrat-EvenDigits_v3.ttf"))
    }

    /**
     * A null time starts nothing in either mode, and a running timer is left as it is.
     */
    private fun applyTime(millisToPlayLeft: Long?) {
        when (mode) {
            GameState.GameMode.SINGLE_PLAYER -> millisToPlayLeft?.let { timerControl.startCountUp(it) }
            GameState.GameMode.MULTI_PLAYER -> {
                if (millisToPlayLeft != null) {
                    timerControl.startCountdown(millisToPlayLeft, true)
                }
            }
            else -> {}
        }
    }

    /**
     * Cleared stops the timer only in single player, so a multiplayer countdown keeps running. The
     * recent status events only reset the shown time to initTimeInSeconds and do not cancel the
     * timer.
     */
    fun onStateChanged(state: GameEvent) {
        when (state) {
            is GameEvent.ModeChanged -> {
                mode = state.mode
            }
            is GameEvent.SettingsSnapshot -> {
                applyTime(state.timeout)
            }
            is GameEvent.Reset,
            is GameEvent.TableSnapshot,
            is GameEvent.Unknown -> {
                stopTimer()
            }
            is GameEvent.Cleared -> {
                if (mode == GameState.GameMode.SINGLE_PLAYER) {
                    stopTimer()
                }
            }
            is GameEvent.RecentStatusUpdated,
            is GameEvent.RecentStatusLoaded -> {
                timeInSeconds = initTimeInSeconds
            }
            else -> {}
        }
    }

    fun stopTimer() = timerControl.cancelTimer()

    fun pauseTimer() = timerControl.pause()

    /**
     * Waiting for players stops the timer before restoring the initial time, so a still running
     * timer cannot overwrite the restored text.
     */
    fun onGameStatus(status: GameState.MessageType, millisToPlayLeft: Long) {
        when (status) {
            GameState.MessageType.GAME_STATUS_WAITING_FOR_PLAYERS -> {
                stopTimer()
                timeInSeconds = initTimeInSeconds
            }
            GameState.MessageType.GAME_STATUS_PLAY -> {
                applyTime(millisToPlayLeft)
            }
            GameState.MessageType.GAME_STATUS_STOPPED,
            GameState.MessageType.GAME_STATUS_GAME_END -> {
                stopTimer()
            }
            else -> {}
        }
    }

    /**
     * Null is stored in the field but not forwarded, so setting null leaves the control's previous
     * validator in place.
     */
    var timeValidatorGameEnd: SyncedClock? = null
        set(value) {
            if (value != field) {
                field = value
                if (value != null) {
                    timerControl.timeValidator = value
                }
            }
        }
}
