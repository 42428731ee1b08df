/*
 * Drives a mahjong table on top of MahjongGame: it installs a MahjongGameModel as currentModel
 * and, for each server callback, casts the payload, stores it in that model and then notifies
 * observers. Only observers that implement MahjongObserver receive these notifications. Info,
 * history and status each set a one-way flag (isJoined, isSeated, isStarted) the first time they
 * arrive. Player actions go the other way, as requests that carry the game code and, for pung and
 * chow, two packed tile arrays. At game end a history entry is built from the model and added to
 * gameModel.
 */
package com.brilevia.mahjong

import app.evtatra.MahjongGame
import app.core.GameManager2
import app.fragments.StackAwareFragment
import app.evtatra.data.GameActionData
import app.evtatra.data.GameHistoryData
import app.evtatra.data.GameInfoData
import app.evtatra.data.GameStatusData
import app.evtatra.data.GameStatusExtra
import app.slots.ui.GameHistoryFragment
import app.mahjong.viewmodel.EvtaTraInfo
import app.mahjong.viewmodel.MahjongFragment
import app.mahjong.viewmodel.BoardLayout
import app.mahjong.viewmodel.MahjongGameModel
import app.mahjong.viewmodel.RoundSlot
import app.mahjong.viewmodel.GameHistoryFragment as MahjongHistoryFragment
import app.mahjong.viewmodel.MahjongTile
import app.mahjong.viewmodel.Move
import app.mahjong.viewmodel.SoundManager
import app.welravel.EvtaTraHandler
import app.game.GameState
import game.network.request.LongIntIntRequest
import game.network.request.LongIntIntRequest2
import game.network.request.LongValueRequest2
import game.network.request.LongValueRequest3

class MahjongGameManager : MahjongGame() {

    /**
     * Every handler casts currentModel to MahjongGameModel. Replacing it with another type would
     * make those casts throw.
     */
    init {
        currentModel = MahjongGameModel()
    }

    override fun onGameInfoData(pGameInfoData: GameInfoData) {
        // The base class handles the info first, and the cast and model update follow.
        super.onGameInfoData(pGameInfoData)
        // Unchecked cast. Game info of any type other than EvtaTraInfo throws here.
        val gameInfo = pGameInfoData as EvtaTraInfo
        (currentModel as MahjongGameModel).setTable(gameInfo)
        notifyGameStatus(gameInfo)
        // The flag only ever goes from false to true. Later info messages leave it set.
        if (!(currentModel as MahjongGameModel).isJoined) {
            (currentModel as MahjongGameModel).isJoined = true
        }
    }

    /**
     * Both of these actions send nothing but the game code.
     */
    fun sendFirstAction() {
        communicationManager.sendRequest(LongValueRequest2(gameModel.gameCode))
    }

    fun sendSecondAction() {
        communicationManager.sendRequest(LongValueRequest3(gameModel.gameCode))
    }

    /**
     * Each tile array is packed by MahjongTile's pack into one request field, in argument order.
     */
    fun sendPungAction(xyz: Array<Int>, xyz1: Array<Int>) {
        communicationManager.sendRequest(
            LongIntIntRequest(
                gameModel.gameCode,
                MahjongTile.run { xyz.pack() },
                MahjongTile.run { xyz1.pack() }
            )
        )
    }

    fun sendChowAction(xyz: Array<Int>, xyz1: Array<Int>) {
        communicationManager.sendRequest(
            LongIntIntRequest2(
                gameModel.gameCode,
                MahjongTile.run { xyz.pack() },
                MahjongTile.run { xyz1.pack() }
            )
        )
    }

    override fun onGameAction(actionId: Long, pGameActionData: GameActionData) {
        super.onGameAction(actionId, pGameActionData)
        // A payload that is not a Move becomes null and falls to the else branch, so only the base
        // class sees it. Each Move subtype maps to exactly one notification.
        when (val move = pGameActionData as? Move) {
            is Move.PairMove -> notifyTilePair(move.tile1, move.tile2)
            is Move.MultiTileMove -> notifyTiles(move.tiles)
            is Move.EmptyMove -> notifyRoundEnd()
            is Move.MatchMove -> notifyTileSwap(move.tile1, move.tile2)
            else -> {}
        }
    }

    override fun onGameHistoryData(pGameHistoryData: GameHistoryData) {
        super.onGameHistoryData(pGameHistoryData)
        // A non-BoardLayout payload becomes null. The tile count then falls back to 0, and
        // observers receive null.
        val info = pGameHistoryData as? BoardLayout
        (currentModel as MahjongGameModel).setLayout(info)
        (currentModel as MahjongGameModel).setHistoryTileCount(info?.getPlaced()?.size ?: 0)
        notifyGameInfo(info)
        // Set on the first history message and never cleared here.
        if (!(currentModel as MahjongGameModel).isSeated) {
            (currentModel as MahjongGameModel).isSeated = true
        }
    }

    override fun onGameStatusUpdated(pGameStatusData: GameStatusData, payload: GameStatusExtra?) {
        when (pGameStatusData.getMessageType()) {
            GameState.MessageType.GAME_STATUS_PLAY -> {
                // Play status needs a RoundSlot payload. A null or other payload
                // throws before the model or base class is updated.
                val status = payload as RoundSlot
                (currentModel as MahjongGameModel).setActivePlayer(status.getValue())
                (currentModel as MahjongGameModel).setRound(status)
                (currentModel as MahjongGameModel).setTileCount(status.getItems().size)
                // The base class runs after the model holds the new round, and observers are
                // notified last.
                super.onGameStatusUpdated(pGameStatusData, payload)
                notifyPlayStatus(status)
            }

            GameState.MessageType.GAME_STATUS_GAME_END -> {
                // The base class handles the end first. The history entry is then built from the
                // model's round ID.
                super.onGameStatusUpdated(pGameStatusData, payload)
                val gameHistory =
                    MahjongHistoryFragment.GameHistory((currentModel as MahjongGameModel).getRoundId())
                (currentModel as MahjongGameModel).getTable()
                    ?.bonus?.let {
                        // The jackpot share is given per mille.
                        gameHistory.jackpot =
                            (it.toLong() * ((currentModel as MahjongGameModel).amountWon / 1000f)).toLong()
                    }
                gameHistory.myUid = accountsManager.getLocalPlayer().getUid()
                gameHistory.pot = (currentModel as MahjongGameModel).getPot()
                gameHistory.fillPlayers((currentModel as MahjongGameModel).myPlayers)
                // The completed entry is passed to gameModel, not currentModel.
                gameModel.addCancel(gameHistory)
            }

            else -> {
                super.onGameStatusUpdated(pGameStatusData, payload)
            }
        }
        // Set after any status update, whatever its message type.
        if (!(currentModel as MahjongGameModel).isStarted) {
            (currentModel as MahjongGameModel).isStarted = true
        }
    }


    /**
     * Like every notify helper below, this walks all observers and skips those that are not
     * MahjongObserver.
     */
    private fun notifyTiles(tiles: ArrayList<MahjongTile>) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onTiles(tiles)
        }
    }

    private fun notifyRoundEnd() {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onRoundEnd()
        }
    }

    /**
     * The layout may be null when the history payload was not a BoardLayout.
     */
    private fun notifyGameInfo(info: BoardLayout?) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onGameInfo(info)
        }
    }

    private fun notifyTilePair(first: MahjongTile, second: MahjongTile) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onTilePair(first, second)
        }
    }

    private fun notifyPlayStatus(status: RoundSlot) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onPlayStatus(status)
        }
    }

    private fun notifyTileSwap(last: MahjongTile, opposite: MahjongTile) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onTileSwap(last, opposite)
        }
    }

    private fun notifyGameStatus(gameInfo: EvtaTraInfo) {
        callObservers { observer ->
            (observer as? MahjongObserver)?.onGameStatus5(gameInfo)
        }
    }

    /**
     * Extends the base observer with one callback per notify helper in this class.
     */
    interface MahjongObserver : MahjongGame.Observer {
        fun onGameInfo(info: BoardLayout?)
        fun onPlayStatus(playStatus: RoundSlot)
        fun onTilePair(last: MahjongTile, opposite: MahjongTile)
        fun onTileSwap(last: MahjongTile, opposite: MahjongTile)
        fun onTiles(tiles: ArrayList<MahjongTile>)
        fun onRoundEnd()
        fun onGameStatus5(gameInfo: EvtaTraInfo)
    }

    /**
     * Each call creates a new fragment instance.
     */
    override fun getFragmentInstance(): StackAwareFragment = MahjongFragment()

    override fun getGameHistoryFragmentInstance(): GameHistoryFragment = MahjongHistoryFragment.create()

    companion object {
        // Hooks a new manager, an EvtaTraHandler and a SoundManager into the shared GameManager2.
        fun register() {
            GameManager2.getInstance().initModule(
                EvtaTraHandler(),
                MahjongGameManager(),
                SoundManager()
            )
        }

        // @JvmStatic lets Java callers invoke this directly on the class.
        @JvmStatic
        fun initializeModule() {
            register()
        }
    }
}
