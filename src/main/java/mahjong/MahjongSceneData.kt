/*
 * Holds a snapshot of a mahjong scene: default and current prompt, shuffle and rollback counts,
 * section ranges, tile lists, a GameState message type and whether play is running.
 */
package mahjong

import app.game.GameState
import app.mahjong.viewmodel.MahjongTile
import app.mahjong.viewmodel.SectionRange

data class MahjongSceneData (
    private val defPromptCount: Int,
    private val defShuffleCount: Int,
    private val defRollbackCount: Int,
    val promptCount: Int,
    val shuffleCount: Int,
    val rollbackCount: Int,
    val sections: ArrayList<SectionRange>?,
    val tilesHistory: ArrayList<MahjongTile>?,
    val tiles: ArrayList<MahjongTile>?,
    val restoreGameStatus: GameState.MessageType,
    val isPlaying: Boolean
)
