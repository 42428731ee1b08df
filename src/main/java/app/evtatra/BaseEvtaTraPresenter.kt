/*
 * Bridges a club table's MahjongGame to its fragment. Observer callbacks and fragment lifecycle
 * calls all end in publishModel, publishState or a single ViewEvent. ViewEvents go out on
 * gameStatus, the table's phase goes out as a GameEvent on gameState, and ready marks whether the
 * scene exists. Two values carry over between callbacks: validator, the last server clock, which
 * is replayed with every model publish, and reservedSeat. Every emission uses LiveData's value
 * setter, so these callbacks must run on the main thread.
 */
package app.evtatra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.countries.EnumRegistry
import app.evtatra.data.ActionType
import app.filter.GamesRepository
import app.game.GameState
import app.player.Player
import app.slots.ui.GameRoomViewModel
import app.state.GameEvent
import app.util.EventMessage
import app.util.SyncedClock
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import errorreport.ErrorHandler
import errorreport.ErrorResponse

/**
 * The view model of a club table (EvtaTraFragment): it hears the table's MahjongGame, turns what
 * happens at the seats into ViewEvents and the table's status into GameEvents, and sends the
 * player's choices back to the table.
 */
abstract class BaseEvtaTraPresenter(
    listener: ErrorHandler?,
    gamesRepository: GamesRepository
) : GameRoomViewModel(listener, gamesRepository), MahjongGame.Observer {

    /**
     * All of these share the gameStatus stream. An observer that is inactive while several are set
     * later receives only the last one.
     */
    sealed class ViewEvent {
        class ValidatorChanged(val validator: SyncedClock) : ViewEvent()
        class GameModelChanged(val gameModel: GameState, val validator: SyncedClock?) : ViewEvent()
        class GamerSeated(val gamer: Player, val seatIndex: Int) : ViewEvent()
        class SeatStateChanged(val seatIndex: Int, val gamerId: Long, val seatId: Long) : ViewEvent()
        class SeatOccupancy(val seatIndex: Int, val canSit: Boolean, val active: Boolean) : ViewEvent()
        class RecentStatus(val seatIndex: Int, val canSit: Boolean, val active: Boolean,
                           val recentStatus: GameState.MessageType) : ViewEvent()
        class OwnSeatChanged(val seatIndex: Int) : ViewEvent()
        class ReservationBlocked(val reservationId: String) : ViewEvent()
        class GameModeChanged(val seatIndex: Int) : ViewEvent()
        class SeatRemoved(val seatIndex: Int) : ViewEvent()
        class GamerUpdated(val gamerId: Long, val seatIndex: Int) : ViewEvent()
        class SeatSelected(val seatIndex: Int, val seatId: Int) : ViewEvent()
        class HamburgerChanged(val active: Boolean) : ViewEvent()
        class SeatAvailability(val seatIndex: Int) : ViewEvent()
        class SeatAvailabilityUpdate(val enabled: Boolean) : ViewEvent()
        class GameStatusChanged(val gameStatus: GameState.MessageType, val seatId: Long) : ViewEvent()
        object KickFailed : ViewEvent()
        object MultiPlayerMode : ViewEvent()
    }

    private val gameStatus = MutableLiveData<ViewEvent?>()
    private val gameState = MutableLiveData<GameEvent?>()
    private val ready = MutableLiveData<Boolean>()
    private var validator: SyncedClock? = null
    /**
     * Seat index this player asked for, or -1 for none. It is set by onSeatClicked or by
     * onSitReserved for the own uid. It is cleared when that seat is taken or released, when the
     * reservation is cancelled, or when the player is kicked.
     */
    private var reservedSeat = -1

    val gameStatusLiveData: LiveData<ViewEvent?> get() = gameStatus
    val gameStateLiveData: LiveData<GameEvent?> get() = gameState
    val readyLiveData: LiveData<Boolean> get() = ready

    /** The table's manager; its game model wraps the table's GameState. */
    val gameRoomViewModel: BaseGameManager get() = gameManager

    /**
     * Null when the manager is another kind of game; every send below then does nothing.
     */
    protected val game: MahjongGame? get() = gameManager as? MahjongGame

    /**
     * Null unless the wrapped model is a GameState; most callbacks then return without emitting
     * anything.
     */
    protected val model: GameState? get() = gameManager.gameModel.getWrappedModel() as? GameState

    /**
     * Falls back to 0 when table is null.
     */
    private val ownId: Long get() = table?.getUid() ?: 0L

    /** The seat the player sits on, or -1. */
    protected fun ownSeat(): Int = model?.myPlayers?.indexOfFirst { it.currentPlayer?.getUid() == ownId } ?: -1

    /**
     * Same uid match as ownSeat(), but it yields the seat itself; publishState uses its nullness
     * to tell whether the player is seated.
     */
    val ownSeat: GameState.PlayerSeat? get() = model?.myPlayers?.firstOrNull { it.currentPlayer?.getUid() == ownId }

    /**
     * Fills both streams before ready turns true, so an observer reacting to ready already finds a
     * model and a status.
     */
    open fun onCreated() {
        publishModel()
        publishState()
        ready.value = true
    }

    open fun onFirstShow() {}

    /**
     * Only ready changes; validator and reservedSeat keep their values.
     */
    open fun onSceneDestroyed() {
        ready.value = false
    }

    fun onFragmentVisible() = publishModel()

    fun onStatusRefresh() = publishState()

    fun onStatusText() = postChatState()

    fun onMenuOpen(source: String) = onMenuOpened()

    fun onPausedFragment() = onPaused()

    fun onResumeGame() = onResume()

    override fun onResume() = super<GameRoomViewModel>.onResume()

    fun onReleaseSide() = onDismiss()

    fun setChatOpen(open: Boolean) = updateChatStatus(open)

    /** A free seat is taken; a player who sits elsewhere is asked first to leave that seat. */
    fun onSeatClicked(seat: GameState.PlayerSeat, index: Int) {
        // Any state other than FREE_SEAT ignores the click.
        if (seat.seatState != GameState.SeatState.FREE_SEAT) return
        val own = ownSeat()
        if (own >= 0) {
            // Nothing is sent yet; the event carries the clicked index and the current seat so the
            // screen can ask about moving.
            gameStatus.value = ViewEvent.SeatSelected(index, own)
        } else {
            // Stored before the request goes out, so that the later reservation and take callbacks
            // can match this seat.
            reservedSeat = index
            game?.sendAction(index.toLong(), '\u0000')
        }
    }

    open fun onSeatTaken(seat: GameState.PlayerSeat) {}

    fun requestStandUp(seatId: Int) {
        game?.sendStandUp()
    }

    fun onKickCancelled() {
        reservedSeat = -1
    }

    /** The player leaves the running game. */
    fun requestSitDown() {
        game?.sendLeaveGame(ownId)
    }

    fun onConnected() {
        game?.sendReady()
    }

    fun onFailed() {
        game?.sendCancel()
    }

    /** A new game: while one runs the player is asked first to give it up. */
    fun onNewGame() {
        // Example: status PLAY with the player on seat 1 gives running true, so no start is sent.
        // A MULTI_PLAYER table then gets MultiPlayerMode and any other mode gets KickFailed. An
        // unseated player, or a table not in play, sends the start at once.
        val running = model?.message?.isPlay == true && ownSeat() >= 0
        when {
            !running -> game?.sendStartGame()
            model?.gameMode == GameState.GameMode.MULTI_PLAYER -> gameStatus.value = ViewEvent.MultiPlayerMode
            else -> gameStatus.value = ViewEvent.KickFailed
        }
    }

    private fun publishModel() {
        // Nothing is published until the model is a GameState.
        val current = model ?: return
        gameStatus.value = ViewEvent.GameModelChanged(current, validator)
        // Two values are set in a row on one LiveData: an active observer sees both, but one that
        // becomes active later sees only this menu flag.
        gameStatus.value = ViewEvent.HamburgerChanged(getGamesRepository().isMenuEnabled())
    }

    /** The table's status as a GameEvent, for the overlay, the timer, the seats and the scene. */
    private fun publishState() {
        val current = model ?: return
        val seat = ownSeat
        // WAITING splits on whether the player has a seat, and STARTING and PLAY pass the start
        // time with that same flag. GAME_END marks a win only when amountWon > 0, so 0 gives a
        // non-win snapshot. Any other message becomes Unknown.
        gameState.value = when (current.message) {
            GameState.MessageType.GAME_STATUS_STOPPED -> GameEvent.Reset
            GameState.MessageType.GAME_STATUS_WAITING_FOR_PLAYERS ->
                if (seat != null) GameEvent.RecentStatusLoaded(current.message)
                else GameEvent.RecentStatusUpdated(current.message)
            GameState.MessageType.GAME_STATUS_STARTING -> GameEvent.TimestampedFlag(current.startTime, seat != null)
            GameState.MessageType.GAME_STATUS_PLAY -> GameEvent.SettingsSnapshot(current.startTime, seat != null)
            GameState.MessageType.GAME_STATUS_GAME_END -> GameEvent.TableSnapshot(
                current.amountWon > 0, current.amountWon, current.myPlayers, null)
            else -> GameEvent.Unknown
        }
        // Follows the phase event, so both streams change on every publish.
        gameStatus.value = ViewEvent.GameStatusChanged(current.message, current.startTime)
    }

    //region MahjongGame.Observer

    override fun onServerTime(serverTime: EventMessage) {
        // Only SyncedClock messages are kept; the stored clock goes out again with every later
        // GameModelChanged.
        val clock = serverTime as? SyncedClock ?: return
        validator = clock
        gameStatus.value = ViewEvent.ValidatorChanged(clock)
    }

    override fun onGameInfoUpdated2() {
        publishModel()
        publishState()
    }

    override fun onSitReleased(seat: Int) {
        val current = model ?: return
        // Releasing the reserved seat uses up the reservation and reports OwnSeatChanged. Any
        // other seat is reported as occupancy, where canSit is true only while this player has no
        // seat.
        gameStatus.value = if (seat == reservedSeat) {
            reservedSeat = -1
            ViewEvent.OwnSeatChanged(seat)
        } else {
            ViewEvent.SeatOccupancy(seat, ownSeat() < 0, current.message.isPlay)
        }
    }

    override fun onSetReady(seat: Int) {
        gameStatus.value = ViewEvent.GameModeChanged(seat)
    }

    override fun onClubKickFromSit() {
        val current = model ?: return
        // maxOf picks whichever one is set. Seated on 3 with no reservation gives 3, unseated with
        // reservation 5 gives 5, and neither gives -1.
        gameStatus.value = ViewEvent.RecentStatus(maxOf(ownSeat(), reservedSeat), true, false, current.message)
        reservedSeat = -1
    }

    override fun onSitReservationCancelled() {
        // The seat is reported only when a reservation existed, and it is cleared either way.
        if (reservedSeat >= 0) gameStatus.value = ViewEvent.SeatAvailability(reservedSeat)
        reservedSeat = -1
    }

    override fun onPlayerKicked(seat: Int) {
        val current = model ?: return
        gameStatus.value = ViewEvent.SeatOccupancy(seat, ownSeat() < 0, current.message.isPlay)
    }

    override fun onSitReserved(seat: Int, uid: Long) {
        // Only a reservation for this player's uid is remembered, but every reservation emits the
        // availability update.
        if (uid == ownId) reservedSeat = seat
        gameStatus.value = ViewEvent.SeatAvailabilityUpdate(true)
    }

    override fun onSitTaken(seat: Int) {
        // With no player on that seat in the model, nothing is emitted and the reservation stays.
        val player = model?.getSeatAt(seat)?.currentPlayer ?: return
        // Taking the reserved seat ends the reservation.
        if (seat == reservedSeat) reservedSeat = -1
        gameStatus.value = ViewEvent.GamerSeated(player, seat)
    }

    override fun onReserveSit() {
        gameStatus.value = ViewEvent.SeatAvailabilityUpdate(true)
    }

    override fun onTurnChanged(uid: Long) = publishState()

    override fun onEvtaTraFinished(playerId: ActionType) = publishState()

    override fun onGamerFinishedGame(seat: Int) {
        // The seat event goes out before the status refresh.
        gameStatus.value = ViewEvent.SeatRemoved(seat)
        publishState()
    }

    override fun onGameStarting() = publishState()

    override fun onGameEnded() = publishState()

    override fun onGameStopped() = publishState()

    override fun onWaitingForPlayers() = publishState()

    override fun onPointsChanged(seat: Int, description: Long) {
        gameStatus.value = ViewEvent.GamerUpdated(description, seat)
    }

    override fun onGidChanged(gid: EnumRegistry.GameId) {}

    //endregion

    override fun onErrorReported(pError: ErrorResponse, pParams: String) {
        // A blocked reservation goes to the screen with the error's params and skips the default
        // handling; every other error takes the default path.
        if (pError.errorCode == EnumRegistry.ErrorCode.S_CMD_RESERVE_SIT_RESERVATION_BLOCKED) {
            gameStatus.value = ViewEvent.ReservationBlocked(pParams)
            return
        }
        super.onErrorReported(pError, pParams)
    }
}
