package mahjong

import app.game.GameState

/**
 * The def* counts are private, so outside code cannot read them, but they still take part in
 * equals, hashCode, toString and copy.
 */
data class MahjongSceneData (
    private val defPromptCount: Int,
    private val defShuffleCount: Int,
    private val defRollbackCount: Int,
    val promptCount: Int,
    val shuffleCount: Int,
    val rollbackCount: Int,
    val sections: ArrayList<Any>?,
    val tilesHistory: ArrayList<Any>?,
    val tiles: ArrayList<Any>?,
    val restoreGameStatus: GameState.MessageType,
    val isPlaying: Boolean
)
