/*
 * Shows one club-table seat as a vertical column of the nick label, a fixed-size avatar and the
 * bet amount. The caller sets iAvatarManager to set up the avatar, then calls bind for each
 * refresh of the seat. bind chooses the avatar and nick from the seat's state, updates the bet,
 * replaces both click callbacks and can fade the view in. sitGamerStatus dims the avatar. reset
 * blanks the contents but keeps the listeners, while clear drops the listeners and releases the
 * avatar.
 */
package seatview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import app.game.GameState
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.SeatAvatarControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

/**
 * One seat of a club table (SeatViewList holds one per seat): the nick above, the seat's avatar
 * and the seat's bet below.
 */
class SeatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val avatar = SeatAvatarControl(context)
    private val topLabel = TextControl(context)
    private val betLabel = AmountTextView(context, null)

    /**
     * Every assignment, null included, is passed on to avatar.setup.
     */
    var iAvatarManager: ControlsManager? = null
        set(value) {
            field = value
            avatar.setup(value)
        }

    var gameMode = GameState.GameMode.NONE

    /**
     * No backing field: reading gives whatever the label currently holds.
     */
    var topText: CharSequence?
        get() = topLabel.text
        set(value) {
            topLabel.text = value
        }

    /**
     * The field only lets the getter return the last colour set; the label gets the colour in the
     * setter.
     */
    var topTextColor: Int = 0
        set(value) {
            field = value
            topLabel.setTextColor(value)
        }

    /** A gamer who finished or only watches is shown dimmed. */
    var sitGamerStatus = GameState.GamerState.NONE
        set(value) {
            field = value
            // Example: OBSERVER gives alpha 0.5; any other state, NONE included, restores full
            // opacity.
            avatar.alpha = if (value == GameState.GamerState.GAMER_FINISHED_GAME ||
                value == GameState.GamerState.OBSERVER) 0.5f else 1f
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The order of addView sets the column from top to bottom: label, avatar, bet.
        addView(topLabel)
        // a seat's avatar of its own size: left to wrap, the square took the whole table's width and lay over the top bar
        addView(avatar, LayoutParams(AppHelper.dpToPxInt(64), AppHelper.dpToPxInt(64)))
        addView(betLabel)
    }

    /**
     * Reused on every refresh, so each branch first clears what an earlier bind left. A reserved
     * seat clears the avatar and nick, a free seat goes through refreshFreeSeat, and any unlisted
     * state resets the seat.
     */
    fun bind(
        withoutAnimation: Boolean,
        showAnimation: Boolean,
        seat: GameState.PlayerSeat,
        onClick: () -> Unit,
        onLongClick: () -> Unit
    ) {
        when (seat.seatState) {
            GameState.SeatState.FREE_SEAT -> refreshFreeSeat()
            GameState.SeatState.RESERVED_SEAT -> {
                avatar.clearSeat()
                topText = null
                avatar.showReserved()
            }
            GameState.SeatState.TAKEN_SEAT -> {
                avatar.bind(seat.currentPlayer)
                topText = seat.currentPlayer?.nick
            }
            else -> reset()
        }
        // Runs for every seat state, so a free or reserved seat also shows its currentBet.
        updateBet(seat)
        setOnClickListener { onClick() }
        // Returning true consumes the long press, so no ordinary click follows it.
        setOnLongClickListener { onLongClick(); true }
        // Fades in only when showAnimation is true and withoutAnimation is false; alpha is set to
        // 0 first so the fade starts from invisible.
        if (showAnimation && !withoutAnimation) {
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    fun showFreeSeat() = avatar.showFreeSeat()

    fun refreshFreeSeat() {
        avatar.clearSeat()
        topText = null
        showFreeSeat()
    }

    fun updateBet(seat: GameState.PlayerSeat) = betLabel.setAmount(seat.currentBet)

    /**
     * Waiting only dims the bet label to half; stopWaiting restores it.
     */
    fun startWaiting() {
        betLabel.alpha = 0.5f
    }

    fun stopWaiting() {
        betLabel.alpha = 1f
    }

    fun reset() {
        avatar.reset()
        topText = null
        betLabel.setAmount(0)
    }

    /**
     * Nick and bet text stay as they are; only the listeners and the avatar are let go.
     */
    fun clear() {
        setOnClickListener(null)
        setOnLongClickListener(null)
        avatar.release()
    }
}
