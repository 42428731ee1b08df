package app.gamestate

import android.view.View
import app.state.ConnectionState

/** Hears the buttons of a club table's GameStateControl. */
interface GameStateBroadcastListener {
    fun onActionClicked(action: ConnectionState)

    fun onSetReady()

    fun closeGame()

    /** The control's screen was shown or hidden (the app went to the background and back). */
    fun onVisibilityChanged(view: View?, visible: Boolean) {}
}
