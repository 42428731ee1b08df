/*
 * Provides the one-way event stream that GameFragment observes. Each post method wraps its
 * arguments in a GameEvent and posts it to a single LiveData, which the fragment reads through
 * getEvents3. Because postValue is used, callers may post from any thread, and observers receive
 * the value on the main thread.
 */
package app.mahjong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.evtatra.MahjongViewModel
import mahjong.MahjongSceneData

class GameViewModel: MahjongViewModel() {

    /**
     * Holds only the latest event. If several posts happen before the main thread dispatches, only
     * the last one is delivered, and a newly attached observer receives the value already held.
     */
    private val events3 = MutableLiveData<GameEvent?>()
    /**
     * Sealed, so the fragment's when over it is exhaustive. Events without payload are singletons;
     * the rest carry their data.
     */
    sealed class GameEvent {
        object StartGame : GameEvent()
        object Restart : GameEvent()
        object Undo : GameEvent()
        class RollbackEvent(val index: Int,
            val firstRollbackData: MahjongTileData,
            val secondRollbackData: MahjongTileData) : GameEvent()

        class TilesRemoved(val index: Int,
                           val tiles:  ArrayList<MahjongTileData>) : GameEvent()
        class TilePair(val tile1: MahjongTileData,
                                 val tile2: MahjongTileData) : GameEvent()
        class TilesUpdate(val tiles: ArrayList<MahjongTileData>) : GameEvent()
        class SceneUpdate(val mahjongSceneData: MahjongSceneData) : GameEvent()
        object Finish : GameEvent()
        object Reveal : GameEvent()
        class BoardUpdate(val first: Short, val second: Short, val third: Short, val historyTiles:  ArrayList<MahjongTileData>,val tiles:  ArrayList<MahjongTileData>, val animated: Boolean) : GameEvent()
    }
    fun postStartGame() {
        events3.postValue(GameEvent.StartGame)
    }
    fun postBoardReset() {
        events3.postValue(GameEvent.Restart)
    }
    /**
     * Exposed as read-only LiveData so only this class can post.
     */
    fun getEvents3(): LiveData<GameEvent?> {
        return events3
    }

    fun postUndo() {
        events3.postValue(GameEvent.Undo)
    }

    fun postRollback(
        index: Int,
        firstRollbackData: MahjongTileData,
        secondRollbackData: MahjongTileData
    ) {
        events3.postValue(GameEvent.RollbackEvent(index, firstRollbackData, secondRollbackData))
    }

    fun postTilesRemoved(index: Int, tiles: ArrayList<MahjongTileData>) {
        events3.postValue(GameEvent.TilesRemoved(index, tiles))
    }

    fun postTilePair(tile1: MahjongTileData, tile2: MahjongTileData) {
        events3.postValue(GameEvent.TilePair(tile1, tile2))
    }

    fun postTiles(tiles: ArrayList<MahjongTileData>) {
        events3.postValue(GameEvent.TilesUpdate(tiles))
    }

    fun postScene(mahjongSceneData: MahjongSceneData) {
        events3.postValue(GameEvent.SceneUpdate(mahjongSceneData))
    }
    fun postBoardUpdate(
        first: Short,
        second: Short,
        third: Short,
        historyTiles: ArrayList<MahjongTileData>,
        tiles: ArrayList<MahjongTileData>,
        animated: Boolean
    ) {
        events3.postValue(GameEvent.BoardUpdate(
            first, second, third,
            historyTiles, tiles, animated
        ))
    }

    fun postFinish() {
        events3.postValue(GameEvent.Finish)
    }

    fun postReveal() {
        events3.postValue(GameEvent.Reveal)
    }
    fun clearEvent2() {
        // Replacing the held event with null stops a re-attached observer from replaying the last
        // event; GameFragment ignores null.
        events3.postValue(null)
    }
}
