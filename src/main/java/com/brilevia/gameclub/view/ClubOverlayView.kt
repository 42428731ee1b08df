/*
 * Shows a full-size overlay that reacts to game events. Each call to setState hides every child
 * control, then shows what the event needs: a title, a starting countdown, a single-player summary
 * or a multiplayer seat table. The gameMode field, set by setGameMode or by a ModeChanged event,
 * decides which summary a TableSnapshot produces and which title a loaded status shows.
 * countdownGeneration is state shared between setState, release and any running countdown: bumping
 * it makes older countdowns stop drawing. Callers set timeValidator before a TimestampedFlag
 * arrives, or no countdown starts, and iAvatarManager before a multiplayer snapshot, since it is
 * handed to the seat table.
 */
package com.brilevia.gameclub.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.evtatra.OverlayAnimations
import app.evtatra.OverlayColors
import app.evtatra.OverlayDimens
import app.evtatra.OverlayIds
import app.evtatra.OverlayLayouts
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.SeatViewTable
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimedCountdownControl
import com.garvirio.gamecommon.baseGame.controls.TimerControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.game.GameState.GameMode
import app.game.GameState.MessageType
import app.player.ValueFormat
import app.state.GameEvent
import app.state.GameEvent.Cleared
import app.state.GameEvent.ModeChanged
import app.state.GameEvent.RecentStatusLoaded
import app.state.GameEvent.RecentStatusRefreshed
import app.state.GameEvent.RecentStatusUpdated
import app.state.GameEvent.Reset
import app.state.GameEvent.SeatAssigned
import app.state.GameEvent.SettingsSnapshot
import app.state.GameEvent.TableSnapshot
import app.state.GameEvent.TimestampedFlag
import app.state.GameEvent.Unknown
import app.util.AppHelper
import app.util.ColorPalette
import app.util.Easing
import app.util.SyncedClock
import seats.SeatsData.PlayerSeat

class ClubOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Loaded once and reused for every number change of the countdown; init replaces its
     * interpolator with the quintic ease-out curve.
     */
    private val easeOutAnimation: Animation
    var timeValidator: SyncedClock? = null
    var iAvatarManager: ControlsManager? = null
    private var titleText: TextControl
    private var countText: TextControl
    private var subTitleText: TextControl
    private var subTitleTopText: TextControl
    private var pointsAmount: AmountTextView
    private var bonusText: TextControl
    private var bonusMoneyAmount: AmountTextView
    private var finishMultiLayout: ConstraintLayout
    private var summaryMultiLayout: ConstraintLayout
    private var observerLayout: ConstraintLayout
    /**
     * Starts as NONE, which every check below treats as not single-player, so a TableSnapshot that
     * arrives before any mode is set shows the multiplayer view.
     */
    private var gameMode: GameMode = GameMode.NONE
    /**
     * Identifies the current countdown: each countdown captures this value when it starts and
     * stops drawing once the value differs. It is incremented on every state that clears the
     * overlay and on release.
     */
    private var countdownGeneration = 0
    private fun interpolateEaseOut(input: Float): Float = Easing.easeOutQuint(input)

    init {
        easeOutAnimation = AnimationUtils.loadAnimation(context, OverlayAnimations.easyOut)
        // With attachToRoot true the returned view is this FrameLayout itself, so the lookups
        // below search the freshly inflated children.
        val view = LayoutInflater.from(context).inflate(OverlayLayouts.clubOverlay, this, true)
        titleText = view.findViewById(OverlayIds.textControlOverlay)
        countText = view.findViewById(OverlayIds.textControlOverlayCount)
        subTitleText = view.findViewById(OverlayIds.textControlOverlaySubTitle)
        subTitleTopText = view.findViewById(OverlayIds.textControlOverlaySubTitleTop)
        pointsAmount = view.findViewById(OverlayIds.textControlOverlayPoint)
        bonusText = view.findViewById(OverlayIds.textControlOverlaySubTitleBonus)
        bonusMoneyAmount = view.findViewById(OverlayIds.textControlOverlaySubTitleBonusMoney)
        finishMultiLayout = view.findViewById(OverlayIds.textControlOverlayFinishMulti)
        summaryMultiLayout = view.findViewById(OverlayIds.textControlOverlaySummaryMulti)
        observerLayout = view.findViewById(OverlayIds.layoutOverlayObserver)
        easeOutAnimation.interpolator = Interpolator { interpolateEaseOut(it) }
    }

    fun setGameMode(mode: GameMode) {
        gameMode = mode
    }

    /**
     * Each show helper also makes the overlay itself visible, because a previous setState or a
     * GONE branch may have hidden it.
     */
    private fun showAmount(view: AmountTextView, amount: Long) {
        view.setAmount(amount)
        this.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
    }

    private fun showCash(view: AmountTextView, cash: Long) {
        view.cash = cash
        this.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
    }

    private fun showObserver() {
        observerLayout.visibility = View.VISIBLE
        this.visibility = View.VISIBLE
    }

    private fun setTextAndShow(control: TextControl, text: String) {
        control.text = text
        this.visibility = View.VISIBLE
        control.visibility = View.VISIBLE
    }

    private fun showLocalizedText(control: TextControl, stringId: String) {
        control.text = AppHelper.getString(stringId)
        this.visibility = View.VISIBLE
        control.visibility = View.VISIBLE
    }

    /**
     * The summary layout's children are looked up on each call instead of being cached in init.
     */
    private fun setMultiplayerEndView(tableSnapshot: TableSnapshot) {
        val layout: ConstraintLayout = summaryMultiLayout
        val finalMultiAmount: AmountTextView = layout.findViewById(OverlayIds.overlayMultiAmount)
        val seatViewTable: SeatViewTable = layout.findViewById(OverlayIds.seatViewTable)
        val timerControl: TimerControl = layout.findViewById(OverlayIds.timerControl)
        finalMultiAmount.text = ValueFormat.formatDollars(tableSnapshot.tableId)
        seatViewTable.iAvatarManager = iAvatarManager
        // The cast checks only that arraySeats is an ArrayList; the element type is not checked at
        // runtime.
        @Suppress("UNCHECKED_CAST")
        seatViewTable.setGamers(tableSnapshot.arraySeats as ArrayList<PlayerSeat>)
        // A countdown runs only when dealerId is non-null. Its value, as a Long, is given to a
        // timer backed by a fresh SyncedClock, and the lambda passed with it calls cancelTimer.
        tableSnapshot.dealerId?.also {
            timerControl.timeValidator = SyncedClock()
            timerControl.startCountdown(it.toLong()) { timerControl.cancelTimer() }
        }
        layout.visibility = View.VISIBLE
        this.visibility = View.VISIBLE
    }

    private fun setSinglePlayerEndView(tableSnapshot: TableSnapshot) {
        showLocalizedText(titleText, "club_overlay_summary_1")
        showLocalizedText(subTitleText, "club_overlay_summary_2")
        // first() throws NoSuchElementException if arraySeats is empty. The first seat's uid is
        // shown as points and tableId as the bonus cash.
        showAmount(pointsAmount, (tableSnapshot.arraySeats.first() as PlayerSeat).uid)
        showCash(bonusMoneyAmount, tableSnapshot.tableId)
        // isActive chooses between the larger highlighted bonus style and the smaller plain one.
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the sizes without
        // scaling them a second time.
        if (tableSnapshot.isActive) {
            showLocalizedText(bonusText, "club_overlay_summary_3")
            bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bonusText.resources.getDimension(OverlayDimens.bonusTextSizeLarge))
            bonusMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, bonusMoneyAmount.resources.getDimension(OverlayDimens.bonusMoneySizeLarge))
            bonusMoneyAmount.setTextColor(ColorPalette.resolveColor(OverlayColors.highlightColor))
        } else {
            showLocalizedText(bonusText, "club_overlay_summary_4")
            bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bonusText.resources.getDimension(OverlayDimens.bonusTextSizeSmall))
            bonusMoneyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, bonusMoneyAmount.resources.getDimension(OverlayDimens.bonusMoneySizeSmall))
            bonusMoneyAmount.setTextColor(ColorPalette.resolveColor(OverlayColors.textColor))
        }
    }

    /**
     * Does nothing while timeValidator is null. The captured generation ties this countdown to the
     * setState call that started it.
     */
    private fun setStartCountingView(state: TimestampedFlag) {
        timeValidator?.also { validator ->
            val generation = countdownGeneration
            object : TimedCountdownControl(validator, state.timestamp) {
                override fun onTimeLeftChanged(secondsLeft: Long) {}
                override fun onTick2(secondsLeft: Long) {
                    // A later state change or release makes this countdown stale.
                    if (generation != countdownGeneration) return
                    // The shown value is one above secondsLeft: with secondsLeft 2 the text reads
                    // 3.
                    val secondsInt = secondsLeft + 1
                    // Only restart the pop animation when the displayed number changes
                    if (countText.text == null || countText.text.isBlank() || countText.text.toString()
                            .toLong() != secondsInt
                    ) {
                        // clearAnimation before startAnimation restarts the shared animation from
                        // its beginning for each new number.
                        countText.also { text ->
                            text.clearAnimation()
                            setTextAndShow(text, secondsInt.toString())
                            text.startAnimation(easeOutAnimation)
                        }
                    }
                }

                override fun onFinish2() {}
            }.start()
        }
    }

    /**
     * Any status other than GAME_STATUS_STOPPED shows the waiting text without looking at
     * gameMode, unlike the RecentStatusLoaded branch of setState.
     */
    private fun setWaitingForPlayersView(messageType: MessageType) {
        if (messageType === MessageType.GAME_STATUS_STOPPED) {
            showLocalizedText(titleText, "club_overlay_stopped")
        } else showLocalizedText(titleText, "club_overlay_waiiting_for_gamers")
    }

    /**
     * SeatAssigned, Unknown and RecentStatusRefreshed return at once and leave the overlay
     * untouched. Every other event hides all children and ends any running countdown before the
     * second when shows the event's views. The overlay's own visibility is not reset, so an event
     * that shows nothing keeps whatever visibility the overlay had, unless it falls to the final
     * else branch.
     */
    fun setState(state: GameEvent) {
        when (state) {
            is SeatAssigned, is Unknown, is RecentStatusRefreshed, -> return
            else -> {
                titleText.visibility = View.GONE
                subTitleText.visibility = View.GONE
                pointsAmount.visibility = View.GONE
                bonusText.visibility = View.GONE
                bonusMoneyAmount.visibility = View.GONE
                // Bumped before countText is hidden, so a tick from an earlier countdown cannot
                // make it visible again.
                countdownGeneration++
                countText.clearAnimation()
                countText.visibility = View.GONE
                subTitleTopText.visibility = View.GONE
                finishMultiLayout.visibility = View.GONE
                summaryMultiLayout.visibility = View.GONE
                observerLayout.visibility = View.GONE
            }
        }
        when (state) {
            is TimestampedFlag -> {
                showLocalizedText(titleText, "club_overlay_starting")
                setStartCountingView(state)
            }
            is ModeChanged -> {
                this.visibility = View.VISIBLE
                gameMode = state.mode
            }
            is RecentStatusLoaded -> {
                if (state.recentGameStatus === MessageType.GAME_STATUS_STOPPED) {
                    showLocalizedText(titleText, "club_overlay_stopped")
                } else {
                    if (gameMode === GameMode.SINGLE_PLAYER) {
                        showLocalizedText(titleText, "club_overlay_ready")
                    } else {
                        showLocalizedText(titleText, "club_overlay_waiiting_for_gamers")
                    }
                }
            }
            is RecentStatusUpdated -> {
                setWaitingForPlayersView(state.recentGameStatus)
            }
            is SettingsSnapshot -> {
                // With sound disabled the observer layout is shown; otherwise the whole overlay is
                // hidden.
                if (!state.isSoundEnabled) {
                    showObserver()
                } else {
                    this.visibility = View.GONE
                }
            }
            is TableSnapshot -> {
                // Both NONE and MULTI_PLAYER take the multiplayer path.
                if (gameMode === GameMode.SINGLE_PLAYER) {
                    setSinglePlayerEndView(state)
                } else {
                    setMultiplayerEndView(state)
                }
            }
            is Cleared -> {
                // In any other mode only the children are hidden, and the overlay keeps its
                // current visibility.
                if (gameMode === GameMode.MULTI_PLAYER) {
                    this.visibility = View.VISIBLE
                    finishMultiLayout.visibility = View.VISIBLE
                }
            }
            is Reset -> {
                showLocalizedText(titleText, "club_overlay_stopped")
            }
            else -> {
                // Any event type not matched above hides the whole overlay.
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Empties the seat table, drops the avatar manager reference and bumps the generation, so a
     * running countdown stops touching the views.
     */
    fun release() {
        summaryMultiLayout.findViewById<SeatViewTable>(OverlayIds.seatViewTable).resetSeats()
        iAvatarManager = null
        countdownGeneration++
    }
}
