package app.gamestate

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.game.GameState
import app.state.GameEvent

/**
 * A club table game's own buttons (ready, new game, leave...), shown by EvtaTraFragment; it follows
 * the table's state and reports the buttons to its broadcast receiver.
 */
abstract class GameStateControl(context: Context) : FrameLayout(context) {
    protected var broadcastReceiver: GameStateBroadcastListener? = null
        private set

    fun setBroadcastReceiver(receiver: GameStateBroadcastListener?) {
        broadcastReceiver = receiver
    }

    abstract fun onEvtaTraState(state: GameEvent)

    abstract fun setActionsEnabled(enabled: Boolean)

    abstract fun setGameMode(mode: GameState.GameMode)

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        broadcastReceiver?.onVisibilityChanged(changedView, visibility == View.VISIBLE)
    }
}
