/*
 * Shows three badge buttons and forwards their clicks to mahjongBroadcastReceiver as BadgeActions.
 * Setting a count redraws its button. A button is clickable only while its count is above zero,
 * and the rollback button also needs its enabled flag. Game events and setActionsEnabled switch
 * between redrawing all buttons and disabling them.
 */
package app.mahjong

import android.content.Context
import android.view.LayoutInflater
import app.game.GameState
import app.gamestate.GameStateControl
import app.mahjong.badge.BadgeAction
import app.state.GameEvent
import com.brilevia.mahjong.view.MahjongBadgeActionButtonControl
import com.garvirio.game.R

/**
 * The mahjong table's action bar (layout mahjong_game_view): the prompt, shuffle and rollback buttons,
 * each with its image and the number of uses left as its badge. A click goes to the screen as a BadgeAction.
 */
class MahjongGameView(context: Context) : GameStateControl(context) {
    /**
     * Null until the screen sets it, so clicks made before that do nothing.
     */
    var mahjongBroadcastReceiver: EvtaTraView? = null
    var defPromptCount: Short = 0
    var defShuffleCount: Short = 0
    var defRollbackCount: Short = 0
    /**
     * Each count setter redraws its own button, so an assignment or a decrement shows at once.
     */
    var promptCount: Short = 0
        set(value) {
            field = value
            updatePromptButton()
        }
    var shuffleCount: Short = 0
        set(value) {
            field = value
            updateShuffleButton()
        }
    var rollbackCount: Short = 0
        set(value) {
            field = value
            // Reuses the last flag given to updateRollbackButton, so changing the count keeps the
            // rollback button disabled if it was.
            updateRollbackButton(rollbackEnabled)
        }
    private var rollbackEnabled = false
    /**
     * Inflated without attaching so the buttons can be looked up first, and then added once in
     * init.
     */
    private val row = LayoutInflater.from(context).inflate(R.layout.mahjong_game_view, this, false)
    private val promptButton: MahjongBadgeActionButtonControl = row.findViewById(R.id.mahjongPromptButton)
    private val shuffleButton: MahjongBadgeActionButtonControl = row.findViewById(R.id.mahjongShuffleButton)
    private val rollbackButton: MahjongBadgeActionButtonControl = row.findViewById(R.id.mahjongRollbackButton)

    init {
        // The prompt button sends Reveal, the shuffle button sends Finish, and the rollback button
        // sends EndTurn.
        listOf(promptButton to BadgeAction.Reveal, shuffleButton to BadgeAction.Finish, rollbackButton to BadgeAction.EndTurn)
            .forEach { (button, action) ->
                button.setOnClickListener { mahjongBroadcastReceiver?.onBadgeAction(button, action) }
            }
        addView(row)
        // All buttons start disabled until a Started event arrives or setActionsEnabled(true) is
        // called.
        disableActions()
    }

    private fun show(button: MahjongBadgeActionButtonControl, count: Short, enabled: Boolean) {
        button.setBadgeLabel(count)
        // The badge label is set either way. For example, a count of 0 with enabled true still
        // shows the button disabled.
        if (enabled && count > 0) button.showClickable() else button.showDisabled()
    }

    fun updatePromptButton() = show(promptButton, promptCount, true)

    fun updateShuffleButton() = show(shuffleButton, shuffleCount, true)

    fun updateRollbackButton(enabled: Boolean) {
        rollbackEnabled = enabled
        show(rollbackButton, rollbackCount, enabled)
    }

    /** After a move every button shows its count again. */
    fun refreshAfterRollback() {
        updatePromptButton()
        updateShuffleButton()
        updateRollbackButton(rollbackEnabled)
    }

    fun decrementPromptCount() {
        // Stops at zero so the count never goes negative. The setter then redraws the button.
        if (promptCount > 0) promptCount--
    }

    fun decrementShuffleCount() {
        if (shuffleCount > 0) shuffleCount--
    }

    fun decrementRollbackCount() {
        if (rollbackCount > 0) rollbackCount--
    }

    fun hidePromptButton() = promptButton.hide()

    fun disableActions() {
        promptButton.showDisabled()
        shuffleButton.showDisabled()
        rollbackButton.showDisabled()
    }

    /**
     * Started redraws the buttons from the current counts. Finished, Reset and Cleared disable
     * every button. Any other event leaves the buttons as they are.
     */
    override fun onEvtaTraState(state: GameEvent) {
        when (state) {
            is GameEvent.Started -> refreshAfterRollback()
            is GameEvent.Finished, is GameEvent.Reset, is GameEvent.Cleared -> disableActions()
            else -> {}
        }
    }

    override fun setActionsEnabled(enabled: Boolean) = if (enabled) refreshAfterRollback() else disableActions()

    override fun setGameMode(mode: GameState.GameMode) {}
}
