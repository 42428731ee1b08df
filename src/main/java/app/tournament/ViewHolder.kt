package app.tournament

import app.game.RoundState

/**
 * A panel of a game room that shows the room's game model.
 */
interface ViewHolder {
    fun setGameModel(iGameModel: RoundState)
}
