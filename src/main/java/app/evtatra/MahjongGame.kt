/*
 * Runs the client side of a seated table game. Outgoing sit, stand-up, start, leave, ready, action
 * and cancel requests go through communicationManager, and server callbacks arrive through the
 * NetEvents methods. Info and status messages are ignored unless their game id matches
 * gameModelWid; matching ones update the shared currentModel (seats, pot, times, seat and player
 * states). A dispatch helper then tells every registered listener that implements Observer. The
 * companion's initialize registers this controller with GameManager2, and init subscribes it to
 * its network event codes.
 */
package app.evtatra

import app.evtatra.data.ActionType
import app.welravel.EvtaTraHandler
import app.evtatra.data.GameActionData
import app.evtatra.data.GameHistoryData
import app.evtatra.data.GameInfoData
import app.evtatra.data.GameStatusData
import app.evtatra.data.GameStatusExtra
import app.evtatra.data.NetEvents
import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.StackAwareFragment
import app.game.GameState
import app.player.Player
import app.slots.ui.GameHistoryFragment
import app.util.SyncedClock
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import game.network.request.ChannelIdRequest
import game.network.request.ClientIdRequest
import game.network.request.ExchangeRequest
import game.network.request.PlayerIdRequest
import game.network.request.StartGameRequest
import game.network.request.LeaveSeatRequest
import game.network.request.TwoLongCharRequest

open class MahjongGame : BaseGameController(), NetEvents {
    companion object {
        /**
         * Registers a new handler, a new controller and a new accounts manager together with the
         * shared GameManager2 instance.
         */
        fun initialize() {
            val ctx = GameManager2.getInstance()
            ctx.initModule(EvtaTraHandler(), MahjongGame(), AccountsManager())
        }

        /**
         * JvmStatic lets Java callers invoke this as a static method on MahjongGame.
         */
        @JvmStatic
        fun initializeModule() {
            initialize()
        }
    }

    // A plain table state until a game's manager sets its own (MahjongGameManager sets a MahjongGameModel).
    protected var currentModel : GameState = object : GameState() {}

    /**
     * Method syncs the player's account with the accounts manager.
     */
    private fun syncAccountBalance(player: Player) {
        // When no accounts manager is set, the balance sync is skipped and the lookup still
        // returns the player.
        if (accountsManager != null) {
            accountsManager!!.syncBalance(player.uid)
        }
    }

    /**
     * Method sends "sit" request to server.
     */
    fun sendSitRequest(gameId: Long) {
        // Requests carry gameModel.gameCode from the base controller, not from currentModel.
        communicationManager.send(ExchangeRequest(gameModel.gameCode, gameId))
    }

    /**
     * Method notifies server about leaving the Club game table.
     */
    fun sendStandUp() {
        communicationManager.send(PlayerIdRequest(gameModel.gameCode))
    }

    /**
     * Method sends start game request
     */
    fun sendStartGame() {
        communicationManager.send(StartGameRequest(gameModel.gameCode, -1L))
    }

    /**
     * Method sends the request of leaving game for given player ID.
     */
    open fun sendLeaveGame(playerId : Long) {
        communicationManager.send(LeaveSeatRequest(gameModel.gameCode, playerId))
    }

    /**
     * Method sends "ready" signal to the server.
     */
    open fun sendReady() {
        communicationManager.send(ChannelIdRequest(gameModel.gameCode))
    }


    override fun onGameInfoData(pGameInfoData: GameInfoData) {
        // Info for any other game id is dropped before the model is touched.
        if (gameModelWid != pGameInfoData.gameId) { return }

        // The local gameModel shadows the inherited gameModel used by the send methods, so every
        // field below is written to currentModel.
        val gameModel = this.currentModel!!
        val mode = pGameInfoData.mode
        if (mode != null) {
            // The mode is narrowed to a short and mapped through GameMode.fromCode; each optional
            // field is applied only when present, so absent fields keep their previous values.
            var num2 = mode.toShort()
            gameModel.gameMode = GameState.GameMode.fromCode(num2)
        }
        val startTime = pGameInfoData.startTime
        if (startTime != null) {
            var num2 = startTime.toLong()
            gameModel.startTime = num2
        }
        val description = pGameInfoData.description
        if (description != null) {
            gameModel.descriptionId = description
        }
        val pot = pGameInfoData.pot
        if (pot != null) {
            var num2 = pot.toLong()
            gameModel.setPot(num2)
        }
        val statusCode = pGameInfoData.statusCode
        if (statusCode != null) {
            var num = statusCode.toShort()
            gameModel.playerState = num
        }
        val seatIndex = pGameInfoData.seatIndex
        if (seatIndex != null) {
            var num = seatIndex.toInt()
            gameModel.seatNumber = num
        }

        // Readiness is reset and the seat list is cleared, so the seats in this message fully
        // replace the previous ones; when seats is null the list stays empty.
        currentModel.isReady = false
        currentModel.myPlayers.clear()
        val array = pGameInfoData.seats
        if (array != null) {
            for (seat in array) {
                val player = seat.currentPlayer
                // A seat without a player is looked up under uid 0. A known uid, say 42 already in
                // getBetsById, makes the seat reuse the stored Player (and syncs its balance). An
                // unknown player is added to the model, and a null player is skipped.
                val player2 = findGamer(if (player != null) player.getUid() else 0L)
                if (player2 != null) {
                    seat.currentPlayer = player2
                } else {
                    addGamer(seat.currentPlayer)
                }
                currentModel.myPlayers.add(seat)
            }
        }

        // Listeners are told only after all seats are rebuilt.
        onGameInfoUpdated()
    }

    override fun onGameAction(gameId: Long, pGameActionData: GameActionData) {
        if (gameModelWid != gameId) { return }
    }

    private fun addGamer(player: Player?) {
        if (null != player) {
            // Stores the player in the model's bets so later findGamer calls by uid can return
            // this same instance.
            currentModel.addBet(player)
        }
    }

    /**
     * Method searches for a game's player by a given id.
     */
    private fun findGamer(id: Long): Player? {
        // getBetsById is keyed by uid; a miss yields null, and only a hit triggers a balance sync.
        val player = currentModel.getBetsById()[id] as Player?
        if (null != player) {
            syncAccountBalance(player)
        }
        return player
    }

    /**
     * Handler receives time sync data.
     */
    open fun handleServerTime(
        timeout: Long,
        score: Long
    ) {
        // isPaid is set to true on the first time message and never reset here.
        if (!this.currentModel.isPaid) {
            currentModel.isPaid = true
        }
        // timeout is kept as endTime and used as the server timestamp, while score is kept as
        // latency and used as the local timestamp for the SyncedClock passed to
        // onServerTimeRetrieved.
        this.currentModel.endTime = timeout
        this.currentModel.latency = score

        val timeSync = SyncedClock()
        timeSync.setLocalTimestamp(score)
        timeSync.setServerTimestamp(timeout)

        this.onServerTimeRetrieved(timeSync)
    }

    override fun onGameHistoryData(pGameHistoryData: GameHistoryData) {
        if (gameModelWid != pGameHistoryData.gameId) { return }
    }

    override fun onGameStatusUpdated(
        pGameStatusData: GameStatusData,
        statusExtra: GameStatusExtra?
    ) {
        if (gameModelWid != pGameStatusData.gameId) { return }

        // Only non-action status types replace the stored message, so seat actions such as sit or
        // ready do not overwrite the table status; a null messageType throws here.
        if (!pGameStatusData.messageType!!.isAction) {
            currentModel.message = pGameStatusData.messageType!!
        }
        when (pGameStatusData.messageType!!) {
            GameState.MessageType.GAME_STATUS_STARTING -> {
                val totalBet = pGameStatusData.totalBet
                if (totalBet != null) {
                    val num3 = totalBet.toLong()
                    // totalBet is stored as the model's bet before observers hear that the game is
                    // starting.
                    currentModel.bet = num3
                }
                dispatchGameStarting()
                return
            }
            GameState.MessageType.GAME_STATUS_PLAY -> {
                currentModel.setFinished(false)
                val wId = pGameStatusData.getGameIdValue()
                if (wId != null) {
                    val num6 = wId.toLong()
                    currentModel.gameId = num6
                }
                val startTime = pGameStatusData.startTime
                if (startTime != null) {
                    val num7 = startTime.toLong()
                    // A play message carrying a new start time stores it and clears isFlagged. One
                    // repeating the stored time sets isFlagged: stored 1000 and received 1000
                    // gives true, while received 2000 stores 2000 and gives false.
                    if (currentModel.startTime != num7) {
                        currentModel.startTime = num7
                        currentModel.isFlagged = false
                    } else {
                        currentModel.isFlagged = true
                    }
                }
                for (seat in currentModel.myPlayers) {
                    // Seats already marked finished keep that state; every other seat, including
                    // empty ones, becomes playing.
                    if (GameState.GamerState.GAMER_FINISHED_GAME != seat!!.gamerState) {
                        seat!!.gamerState = GameState.GamerState.GAMER_IS_PLAYING
                    }
                }
                // Observers receive currentModel.gameId, which may have just been replaced by the
                // message's id.
                dispatchTurnChanged(currentModel.gameId)
                return
            }
            GameState.MessageType.GAME_STATUS_GAME_END -> {
                currentModel.setFinished(true)
                // Every seat's winnings are zeroed first, so a seat missing from scores ends the
                // game with 0 rather than a stale amount.
                for (seat in currentModel.myPlayers)
                    seat!!.amountWon2 = 0L
                val scores = pGameStatusData.getScores()
                if (null != scores) {
                    for (score in scores) {
                        // Scores are matched by seat number; a score for a seat the model does not
                        // have is skipped.
                        val seat2 = currentModel.getSeatAt(score!!.seatNumber)
                        if (null != seat2) {
                            seat2.amountWon2 = score!!.getAmount()
                        }
                    }
                }
                val bonus = pGameStatusData.getBonus()
                if (null != bonus) {
                    val num5 = bonus.toLong()
                    // bonus sets the model's amountWon, and pot2 replaces the pot set by the last
                    // info message.
                    currentModel.amountWon = num5.toLong()
                }
                val pot2 = pGameStatusData.getPot2()
                if (null != pot2) {
                    val num5 = pot2.toLong()
                    currentModel.setPot(num5.toLong())
                }
                dispatchGameEnded()
                return
            }
            GameState.MessageType.ACTION_SIT_RESERVATION -> {
                val sitReservation = pGameStatusData.getSitReservation()
                if (null != sitReservation) {
                    // The seat becomes reserved even if the uid is unknown, in which case its
                    // player is set to null. The reservation's balance becomes currentBalance, and
                    // observers get both the seat number and the uid.
                    val seat3 = currentModel.getSeatAt(sitReservation.getSeatNumber())
                    if (null != seat3) {
                        seat3.seatState = GameState.SeatState.RESERVED_SEAT
                        val player = findGamer(sitReservation.getUid())
                        seat3.currentPlayer = player
                        currentModel.currentBalance = sitReservation.getBalance()
                        dispatchSitReserved(sitReservation.getSeatNumber(), sitReservation.getUid())
                    }
                }
                return
            }
            GameState.MessageType.ACTION_SIT_TAKE -> {
                val sitTake = pGameStatusData.getSitTake()
                if (null != sitTake) {
                    val seat4 = currentModel.getSeatAt(sitTake.getSeatNumber())
                    if (null != seat4) {
                        seat4.seatState = GameState.SeatState.TAKEN_SEAT
                        seat4.gamerState = GameState.GamerState.GAMER_AT_THE_TABLE
                        val gamer = findGamer(sitTake.getUid())
                        seat4.currentPlayer = gamer
                        // Taking a seat resets its points to 0 and marks the player as at the
                        // table.
                        seat4.currentBet = 0L
                        dispatchSitTake(sitTake.getSeatNumber())
                    }
                }
                return
            }
            GameState.MessageType.ACTION_SIT_RELEASE -> {
                val nullable7 = pGameStatusData.getSeatNumber()
                if (nullable7 != null) {
                    val seatNumber = nullable7.toInt()
                    val seat5 = currentModel.getSeatAt(seatNumber)
                    if (null != seat5) {
                        seat5.seatState = GameState.SeatState.FREE_SEAT
                        seat5.gamerState = GameState.GamerState.NONE
                        // Observers run while the seat still holds its player; the player is
                        // cleared only afterwards, and a kick below follows the same order.
                        dispatchSitRelease(seatNumber)
                        seat5.currentPlayer = null
                    }
                    return
                }
                return
            }
            GameState.MessageType.ACTION_SET_READY -> {
                val nullable8 = pGameStatusData.getSeatNumber()
                if (nullable8 != null) {
                    val seatNumber = nullable8.toInt()
                    val seat6 = currentModel.getSeatAt(seatNumber)
                    if (null != seat6) {
                        // A missing seat number or an unknown seat leaves the state unchanged and
                        // sends no event.
                        seat6.gamerState = GameState.GamerState.GAMER_IS_READY
                        dispatchSetReady(seatNumber)
                    }
                    return
                }
                return
            }
            GameState.MessageType.ACTION_PLAYER_KICKED -> {
                val nullable9 = pGameStatusData.getSeatNumber()
                if (nullable9 != null) {
                    val seatNumber = nullable9.toInt()
                    val seat7 = currentModel.getSeatAt(seatNumber)
                    if (null != seat7) {
                        seat7.seatState = GameState.SeatState.FREE_SEAT
                        seat7.gamerState = GameState.GamerState.NONE
                        dispatchPlayerKicked(seatNumber)
                        seat7.currentPlayer = null
                    }
                    return
                }
                return
            }
            GameState.MessageType.ACTION_GAME_FINISHED -> {
                val nullable10 = pGameStatusData.getSeatNumber()
                if (nullable10 != null) {
                    val seatNumber = nullable10.toInt()
                    val seat8 = currentModel.getSeatAt(seatNumber)
                    if (null != seat8) {
                        seat8.gamerState = GameState.GamerState.GAMER_FINISHED_GAME
                        dispatchGamerFinishedGame(seatNumber)
                    }
                    return
                }
                return
            }
            GameState.MessageType.ACTION_POINTS_CHANGED -> {
                val nullable12 = pGameStatusData.getSeatNumber()
                if (nullable12 != null) {
                    val seatNumber = nullable12.toInt()
                    // A points change needs both a seat number and a points value; the value
                    // becomes the seat's currentBet and is passed on to observers.
                    val nullable7 = pGameStatusData.points
                    if (nullable7 != null) {
                        val num8 = nullable7.toLong()
                        val seat9 = currentModel.getSeatAt(seatNumber)
                        if (null != seat9) {
                            seat9.currentBet = num8.toLong()
                            dispatchPointsChanged(seatNumber, num8?.toLong() ?: 0L)
                        }
                        return
                    }
                }
                return
            }
            GameState.MessageType.GAME_STATUS_WAITING_FOR_PLAYERS -> {
                currentModel.setFinished(false)
                for (seat in currentModel.myPlayers) {

                    // Ready seats stay ready while waiting; all others return to at-the-table, and
                    // the game is marked unfinished.
                    if (GameState.GamerState.GAMER_IS_READY != seat.gamerState) {
                        seat.gamerState = GameState.GamerState.GAMER_AT_THE_TABLE
                    }
                }

                dispatchWaitingForPlayers()
                return
            }
            GameState.MessageType.GAME_STATUS_STOPPED -> {
                // A stop message only notifies observers and leaves the model as it is.
                dispatchGameStopped()
                return
            }
            else -> return
        }
    }

    /**
     * Method sends action command to server with a value and a character.
     */
    open fun sendAction(gameId: Long, c: Char) {
        // The game id and the action character are sent together with the game code in a single
        // request.
        communicationManager.send(TwoLongCharRequest(gameModel.gameCode, gameId, c))
    }

    /**
     * Method sends cancel command to the server.
     */
    open fun sendCancel() {
        communicationManager.send(ClientIdRequest(gameModel.gameCode))
    }

    override fun getGameModelForInit(): GameState {
        return currentModel
    }

    override fun getFragmentInstance(): StackAwareFragment {
        // Supplies the scene fragment shown for this game, parameterised with the presenter,
        // view-model and accounts types.
        return EvtaTraFragment<BaseEvtaTraPresenter, MahjongViewModel, AccountsManager>()
    }

    override fun getGameHistoryFragmentInstance(): GameHistoryFragment {
        return GameHistoryFragment.newInstance()
    }

    override fun getGidEnum(): EnumRegistry.GameId {
        // Goes through defaultGid so a subclass can report another game id without overriding
        // getGidEnum.
        return defaultGid()
    }

    protected open fun defaultGid(): EnumRegistry.GameId = EnumRegistry.GameId.MAHJONG

    override fun init() {
        super.init()
        // Subscribes this controller to the listed network event codes after the base setup in
        // super.init.
        this.registerEvents(
            this,
            182,
            141,
            144,
            164,
            674,
            175
        )
    }

    override fun resetData() {
    }

    override fun onN_CMD_BONUS_GAME_ACTIVE(gameId: Long) {
        // The numeric id is mapped to a GameId before observers are told.
        val fromId = EnumRegistry.GameId.fromId(gameId)
        dispatchZenviTraActive(fromId)
    }

    override fun onN_CMD_CLUB_GAME_FINISHED(gameId: Long, playerId: Long, pot: Long, players: java.util.ArrayList<*>) {
        // Only PlayerSeat elements of the untyped list are kept; any other element is dropped
        // before the ActionType is built.
        dispatchEvtaTraFinished(ActionType(gameId, playerId, pot, players.filterIsInstance<GameState.PlayerSeat>().toTypedArray()))
    }

    override fun onN_CMD_SERVER_TIME(timeout: Long, score: Long) {
        // Forwards the server time pair unchanged to handleServerTime.
        handleServerTime(timeout, score)
    }

    override fun onS_CMD_CANCEL_SIT_RESERVATION() {
        dispatchCancelSitReservation()
    }

    override fun onS_CMD_CLUB_KICK_FROM_SIT() {
        dispatchClubKickFromSit()
    }

    override fun onS_CMD_RESERVE_SIT() {
        dispatchReserveSit()
    }

    /**
     * Each dispatch helper passes a lambda to callObservers; listeners that do not implement
     * Observer fail the safe cast and are skipped.
     */
    private fun dispatchZenviTraActive(gid: EnumRegistry.GameId) = callObservers {
            ob -> (ob as? Observer)?.onGidChanged(gid)
    }

    private fun dispatchCancelSitReservation() = callObservers { ob -> (ob as? Observer)?.onSitReservationCancelled()
    }

    private fun dispatchEvtaTraFinished(playerId: ActionType) = callObservers {
            ob -> (ob as? Observer)?.onEvtaTraFinished(playerId)
    }

    private fun dispatchClubKickFromSit() = callObservers { ob -> (ob as? Observer)?.onClubKickFromSit()
    }

    private fun dispatchReserveSit() = callObservers { ob -> (ob as? Observer)?.onReserveSit()
    }

    private fun dispatchGamerFinishedGame(seat: Int) = callObservers {
            ob -> (ob as? Observer)?.onGamerFinishedGame(seat)
    }

    private fun dispatchPlayerKicked(seat: Int) = callObservers { ob -> (ob as? Observer)?.onPlayerKicked(seat)
    }

    private fun dispatchPointsChanged(seat: Int, description: Long) = callObservers {
            ob -> (ob as? Observer)?.onPointsChanged(seat, description)
    }

    private fun dispatchSetReady(seat: Int) = callObservers { ob -> (ob as? Observer)?.onSetReady(seat)
    }

    private fun dispatchSitRelease(seat: Int) = callObservers { ob -> (ob as? Observer)?.onSitReleased(seat)
    }

    private fun dispatchSitReserved(seat: Int, uid: Long) = callObservers {
            ob -> (ob as? Observer)?.onSitReserved(seat, uid)
    }

    private fun dispatchSitTake(seat: Int) = callObservers { ob -> (ob as? Observer)?.onSitTaken(seat)
    }

    private fun dispatchGameEnded() = callObservers { ob -> (ob as? Observer)?.onGameEnded() }

    private fun dispatchTurnChanged(wId: Long) = callObservers { ob -> (ob as? Observer)?.onTurnChanged(wId) }

    private fun dispatchGameStarting() = callObservers { ob -> (ob as? Observer)?.onGameStarting() }

    private fun dispatchGameStopped() = callObservers { ob -> (ob as? Observer)?.onGameStopped() }

    private fun dispatchWaitingForPlayers() = callObservers { ob -> (ob as? Observer)?.onWaitingForPlayers() }

    /**
     * The [Observer] interface receives updates about Club game status changes.
     */
    interface Observer : BaseGameController.GameEventListener {

        /**
         * Fires when the seat becomes free.
         *
         * @param seat
         */
        fun onSitReleased(seat: Int)

        /**
         * Fires when GAMER_IS_READY.
         *
         * @param seat
         */
        fun onSetReady(seat: Int)

        /**
         * Fires when Player was kicked from sit by the server.
         */
        fun onClubKickFromSit()

        /**
         * Fires when the sit reservation is cancelled.
         */
        fun onSitReservationCancelled()

        /**
         * Fires when player is kicked.
         *
         * @param seat
         */
        fun onPlayerKicked(seat: Int)

        /**
         * Fires when a seat is reserved by a player.
         *
         * @param seat
         * @param uid
         */
        fun onSitReserved(seat: Int, uid: Long)

        /**
         * Fires if sit taken.
         *
         * @param seat
         */
        fun onSitTaken(seat: Int)


        /**
         * Fires on the reserve sit command from the server.
         */
        fun onReserveSit()

        /**
         * Fires when the game enters the play state.
         */
        fun onTurnChanged(uid: Long)

        /**
         * Fires when the club game is finished.
         */
        fun onEvtaTraFinished(playerId: ActionType) {}

        /**
         * Fires when the player at the seat has finished the game.
         *
         * @param seat
         */
        fun onGamerFinishedGame(seat: Int)

        /**
         * Fires when a game is about to start.
         */
        fun onGameStarting()

        /**
         * Fires when a game has ended.
         */
        fun onGameEnded()


        /**
         * Fires when Club game has been stopped.
         */
        fun onGameStopped()

        /**
         * Fires if points for the seat changed.
         */
        fun onPointsChanged(seat: Int, description: Long)

        /**
         * Fires when a bonus game becomes active.
         *
         * @param gid the bonus game's id
         */
        fun onGidChanged(gid: EnumRegistry.GameId)

        /**
         * Fires when the game is waiting for players.
         */
        fun onWaitingForPlayers()
    }
}
