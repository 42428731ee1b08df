package app.mahjong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.evtatra.BaseEvtaTraPresenter
import app.filter.GamesRepository
import app.game.GameState
import com.brilevia.mahjong.MahjongGameManager
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import errorreport.ErrorHandler

/**
 * The mahjong table's view model (MahjongFragment's presenter, and the board fragment's content
 * view model): it hears the MahjongGameManager, turns the board, the power-ups and the moves into
 * GameEvents for MahjongFragment, and sends the player's moves from the board to the server.
 */
class MahjongViewModel(
    private val gameRoom: BaseGameManager,
    errorHandler: ErrorHandler?,
    gamesRepository: GamesRepository
) : BaseEvtaTraPresenter(errorHandler, gamesRepository), MahjongGameManager.MahjongObserver {

    sealed class GameEvent {
        class GameLoaded(val game: MahjongGameModel, val notifyLoaded: Boolean, val session: GameState.PlayerSeat?,
                         val rollbackEnabled: Boolean) : GameEvent()
        class NewGame(val game: MahjongGameModel, val defPromptCount: Short, val defShuffleCount: Short,
                      val defRollbackCount: Short) : GameEvent()
        class CountsUpdated(val promptCount: Short, val shuffleCount: Short, val rollbackCount: Short,
                            val tiles: ArrayList<MahjongTile>) : GameEvent()
        class BoardUpdated(val historyTiles: Boolean, val board: ArrayList<MahjongTile>, val move: ArrayList<MahjongTile>,
                           val rollbackChanged: Boolean, val rollbackEnabled: Boolean) : GameEvent()
        class PairRemoved(val first: MahjongTile, val second: MahjongTile) : GameEvent()
        class ShuffleUsed(val tiles: ArrayList<MahjongTile>) : GameEvent()
        class RollbackUsed(val first: MahjongTile, val second: MahjongTile) : GameEvent()
        object PromptUsed : GameEvent()
        class GameOver(val won: Boolean) : GameEvent()
        class PairSelected(val first: MahjongTile, val second: MahjongTile) : GameEvent()
        object NoPromptsLeft : GameEvent()
        object NoShufflesLeft : GameEvent()
        class RollbackAvailability(val enabled: Boolean) : GameEvent()
        object HidePrompt : GameEvent()
    }

    private val viewEventsData = MutableLiveData<GameEvent>()
    val viewEvents: LiveData<GameEvent> get() = viewEventsData

    private val mahjong: MahjongGameManager? get() = gameRoom as? MahjongGameManager
    private val mahjongModel: MahjongGameModel? get() = model as? MahjongGameModel

    /** The power-ups left; the board layout of the round brings them, each use takes one. */
    private var promptsLeft: Short = 0
    private var shufflesLeft: Short = 0
    private var rollbacksLeft: Short = 0
    private var loaded = false
    private var selectedTile: MahjongTile? = null

    private fun post(event: GameEvent) {
        viewEventsData.value = event
    }

    /** A model that already holds a board is shown at once. */
    fun initialize() {
        mahjongModel?.layout?.let { onGameInfo(it) }
    }

    // The server's answers, through MahjongGameManager.

    override fun onGameStatus5(gameInfo: EvtaTraInfo) {
        val game = mahjongModel ?: return
        post(GameEvent.NewGame(game, gameInfo.rate ?: 0, gameInfo.limit ?: 0, gameInfo.level ?: 0))
    }

    /** The round's board: the first one loads the game, later ones update the counts. */
    override fun onGameInfo(info: BoardLayout?) {
        val game = mahjongModel ?: return
        if (info == null) return
        promptsLeft = info.tileTypes
        shufflesLeft = info.depth
        rollbacksLeft = info.rows
        @Suppress("UNCHECKED_CAST")
        val placed = info.placed as ArrayList<MahjongTile>
        if (!loaded) {
            loaded = true
            post(GameEvent.GameLoaded(game, true, ownSeat, rollbacksLeft > 0))
        } else {
            post(GameEvent.CountsUpdated(promptsLeft, shufflesLeft, rollbacksLeft, placed))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPlayStatus(playStatus: RoundSlot) {
        val history = mahjongModel?.layout?.placed as ArrayList<MahjongTile>? ?: ArrayList()
        post(GameEvent.BoardUpdated(history.isNotEmpty(), history, playStatus.items as ArrayList<MahjongTile>,
            true, rollbacksLeft > 0))
    }

    override fun onTileSwap(last: MahjongTile, opposite: MahjongTile) = post(GameEvent.PairRemoved(last, opposite))

    override fun onTiles(tiles: ArrayList<MahjongTile>) {
        if (shufflesLeft > 0) shufflesLeft--
        post(GameEvent.ShuffleUsed(tiles))
    }

    override fun onTilePair(last: MahjongTile, opposite: MahjongTile) {
        if (rollbacksLeft > 0) rollbacksLeft--
        post(GameEvent.RollbackUsed(last, opposite))
        if (rollbacksLeft <= 0) post(GameEvent.RollbackAvailability(false))
    }

    override fun onRoundEnd() {
        if (promptsLeft > 0) promptsLeft--
        post(GameEvent.PromptUsed)
    }

    // The player's requests, from the badge buttons and the board.

    /** The rollback button. */
    fun requestEndTurn() {
        if (rollbacksLeft > 0) mahjong?.sendSecondAction()
    }

    /** The prompt button found a pair on the board: the server is asked to show it. */
    fun sendTileGroups(first: Array<Int>, second: Array<Int>) {
        if (promptsLeft <= 0) post(GameEvent.NoPromptsLeft) else mahjong?.sendPungAction(first, second)
    }

    /** The prompt button found no pair to show. */
    fun postFinished() = post(GameEvent.HidePrompt)

    /** The shuffle button. */
    fun requestProcessingStart() {
        if (shufflesLeft <= 0) post(GameEvent.NoShufflesLeft) else mahjong?.sendFirstAction()
    }

    /** The shuffle button while the board is not ready: the counts are shown again as they are. */
    fun postCleared() = post(GameEvent.CountsUpdated(promptsLeft, shufflesLeft, rollbacksLeft, ArrayList()))

    /** Two matching tiles were picked on the board. */
    fun sendSwapRequest(first: MahjongTile, second: MahjongTile) = mahjong?.sendChowAction(first.xyz, second.xyz)

    /** Every second picked tile makes a pair for the screen to judge. */
    fun postTileSelected(tile: MahjongTile, isSpecial: Boolean) {
        val first = selectedTile
        if (first == null) {
            selectedTile = tile
        } else {
            selectedTile = null
            post(GameEvent.PairSelected(first, tile))
        }
    }

    /** The board counts its tiles after each change; an empty board is a won game. */
    fun updateTimeRemaining(count: Int) {
        if (count == 0) post(GameEvent.GameOver(true))
    }

    /** The board was reset with this many tiles left. */
    fun updateTimeLeft(remaining: Int) = updateTimeRemaining(remaining)

    /** No pair is left to take: with no shuffle left the game is lost. */
    fun requestActiveGameCheck() {
        if (shufflesLeft <= 0) post(GameEvent.GameOver(false)) else post(GameEvent.HidePrompt)
    }

    /** No tile can be picked any more. */
    fun enableAutoPlay() = post(GameEvent.GameOver(false))
}
