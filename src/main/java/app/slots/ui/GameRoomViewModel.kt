/*
 * Turns game-manager callbacks, app notifications, auth changes and reported error codes into
 * RoomEvent values on an events LiveData that the game screen observes, and holds a second
 * UiCommand stream for subclasses. The instance registers itself with the active game manager and
 * the error handler when created, and unregisters in onCleared; switchGameManager moves that
 * registration to whatever manager is active at the time. Auth state sets the loaded player table
 * and the isReady flag, and server requests from this class are sent only while isReady holds. The
 * leave and close checks either run the caller's callback at once or post a confirmation event
 * that carries the callback, so the view runs it after the user confirms.
 */
package app.slots.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameApplication
import app.core.GameManager2
import app.countries.EnumRegistry
import app.filter.GamesRepository
import app.game.AbstractRound
import app.game.GameModelWrapper
import app.game.TicketInfo
import app.game.TicketView
import app.game.TournamentGameModel
import app.player.Player
import app.player.PlayerState
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.util.NotificationCenter
import errorreport.ErrorHandler
import errorreport.ErrorListener
import errorreport.ErrorResponse

open class GameRoomViewModel(
    private var listener: ErrorHandler?,
    private val gamesRepository: GamesRepository
) : ViewModel(),
    BaseGameManager.GameEventListener,
    ErrorListener {

    /**
     * One-shot UI events; state is a separate stream that subclasses write through
     * stateMutable.
     */
    private val events = MutableLiveData<RoomEvent?>()
    /**
     * Both streams are written with setValue, so every posting method here must run on the main
     * thread. LiveData keeps its last value, so a new observer receives the latest event again.
     */
    private val state = MutableLiveData<UiCommand?>()
    protected var table: PlayerState? = null
        private set
    /**
     * This starts as the mode that is active at construction and is replaced only by
     * switchGameManager.
     */
    protected var gameManager: BaseGameManager = GameManager2.getActiveMode()
        private set
    var isReady = false
        private set
    var isFirstRun = true
        private set

    /**
     * Registering here must be matched by the removals in onCleared, or the manager and the
     * handler keep calling a cleared ViewModel.
     */
    init {
        gameManager.addObserver(this)
        listener?.addListener(this)
    }

    /**
     * UserLoadedState and UserState are handled the same way.
     */
    open fun onAuthState(state: AuthViewModel.AuthState?) {
        when (state) {
            is AuthViewModel.AuthState.NoOpState -> {
                // ignore
            }

            is AuthViewModel.AuthState.UserLoadedState -> {
                table = state.user
                isReady = true
            }

            is AuthViewModel.AuthState.UserState -> {
                table = state.user
                isReady = true
            }

            is AuthViewModel.AuthState.LoggedOutState -> {
                // Logging out clears only isReady; table keeps the last player, so
                // postAvailability can still post events.
                isReady = false
            }

            else -> {
            }
        }
    }

    open fun onNotification(notificationType: NotificationCenter.NotificationType?, vararg pParams: Any?) {
        when (notificationType) {
            NotificationCenter.NotificationType.ON_HIDE_SUB_MENU -> {
                // Resetting isFirstRun here brings back the first-run rule in the PlaySoundPrompt
                // predicate until markNotFirstRun is called again.
                isFirstRun = true
                postAvailability()
            }
            NotificationCenter.NotificationType.UPDATE_MAILS_NEW_LIST, NotificationCenter.NotificationType.UPDATE_INVITATIONS_LIST, NotificationCenter.NotificationType.UPDATE_NOTIFICATIONS_LIST -> {
                postChatState()
            }
            NotificationCenter.NotificationType.GAME_READY_TO_SHOW -> {
                postChatState()
            }
            NotificationCenter.NotificationType.SIDE_MENU_OPENED -> {
                postChatState()
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * Removing the observer before the reassignment stops the old manager from calling back. Both
     * streams are set to null, so the view does not replay an event from the old mode. isReady
     * stays false until the next loaded auth state.
     */
    open fun switchGameManager() {
        gameManager?.removeObserver(this)
        gameManager = GameManager2.getActiveMode()
        gameManager?.addObserver(this)
        isReady = false
        events.value = null
        state.value = null
    }

    fun requestFreeSpins() {
        gameManager.checkForFreeSpins()
    }

    fun requestLeave(callback: () -> Unit) {
        // With leaveTable true and no ticket info, shouldConfirmLeave is always false. The outcome
        // is ConfirmJoin for a finished round, ConfirmStart for a running tournament, and
        // otherwise the callback runs at once.
        checkAndPostLeave(true, null, callback)
    }

    private fun isFinished(round: AbstractRound): Boolean {
        return round.isFinished
    }

    private fun isPendingTableChange(
        gameModel: GameModelWrapper?,
        info: TicketInfo?
    ): Boolean {
        // This is true for a started tournament whose game code does not match the ticket. For
        // example, gameCode 42 with ticketId 42 gives false, while ticketId 7 or a null info gives
        // true.
        return gameModel is TournamentGameModel && gameModel.isTournamentStarted && (info == null || gameModel.gameCode != info.ticketId)
    }

    private fun shouldConfirmLeave(
        gameModel: GameModelWrapper?,
        info: TicketInfo?,
        leaveTable: Boolean
    ) =
        isPendingTableChange(gameModel, info) && info?.hasSpinMode() == true && !leaveTable

    private fun isRematchAvailable(
        gameModel: GameModelWrapper?,
        info: TicketInfo?
    ) =
        gameModel is TournamentGameModel && isPendingTableChange(gameModel, info) && gameModel.tournamentState.isRunning

    open fun updateChatStatus(isChecked: Boolean) {
        // The body runs only when a player is loaded and isReady holds, so requestSetStatus2 is
        // never skipped for lack of readiness in this method.
        table?.takeIf { isReady }?.apply {
            val gameCode = gameManager.gameModel.gameCode
            if (GameApplication.getInstance().isFirstLaunch || isChecked) {
                // Restores a saved status: status takes the value held in baseType, and baseType
                // goes back to NORMAL. For example, after a mute that saved status X, a checked
                // call sends X and leaves status X with baseType NORMAL.
                if (baseType != Player.BaseType.NORMAL) {
                    requestSetStatus2(gameCode, baseType)
                    status = baseType
                    baseType = Player.BaseType.NORMAL
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_CHAT_STATUS)
                }
            } else if (baseType == Player.BaseType.NORMAL) {
                // Mutes at most once. The current status is saved in baseType, so a later checked
                // call can restore it. A LOCKED or MUTED status is left as it is.
                if (status != Player.BaseType.LOCKED && status != Player.BaseType.MUTED) {
                    requestSetStatus2(gameCode, Player.BaseType.MUTED)
                    baseType = status
                    status = Player.BaseType.MUTED
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_CHAT_STATUS)
                }
            }
        }
    }

    fun checkAndPostLeave(leaveTable: Boolean, info: TicketInfo?, callback: () -> Unit) {
        gameManager.gameModel?.apply {
            // The branches are tried in order, so a finished round always gives ConfirmJoin even
            // when a tournament change is pending. Only a leave with nothing to confirm runs the
            // callback directly. Without a game model, the callback runs at once.
            when {
                isFinished(this) -> events.value = RoomEvent.ConfirmJoin(callback)
                shouldConfirmLeave(this, info, leaveTable) -> events.value =
                    RoomEvent.ConfirmSettings(callback)
                isRematchAvailable(this, info) -> events.value = RoomEvent.ConfirmStart(callback)
                leaveTable -> callback.invoke()
                else -> events.value = RoomEvent.ConfirmJoin(callback)
            }
        } ?: callback.invoke()
    }

    fun checkCloseRoom(callback: () -> Unit) {
        gameManager.gameModel?.apply {
            when {
                // Both the finished and the running-tournament cases ask for the same
                // ConfirmLeave. Passing a null ticket makes any started tournament count as a
                // pending change.
                isFinished(this) -> events.value = RoomEvent.ConfirmLeave(callback)
                isRematchAvailable(this, null) -> events.value = RoomEvent.ConfirmLeave(callback)
                else -> callback.invoke()
            }
        } ?: callback.invoke()
    }

    fun changeTableSettings(pGameRoomSettings: TicketView) {
        gameManager.tryRequestTableSettingsChange(pGameRoomSettings)
    }

    override fun onVipChanged(vipBalance: Long) {
        // Calls the listener's own handling first and then tells the view the room is connected.
        super.onVipChanged(vipBalance)
        events.setValue(RoomEvent.Connected)
    }

    override fun onActivePlayerChanged(playSound: Boolean) {
        // The predicate is evaluated later by the view with its own flags, so it reads isFirstRun
        // and table at that time. For example, with playSound, isFirstRun, backEnabled, visible
        // and showChat all true and chatModuleActive false, every term in the first group is false
        // and no sound plays. A null table does not block the sound.
        events.value = RoomEvent.PlaySoundPrompt(
            playSound
        ) { backEnabled, visible, showChat, chatModuleActive ->
            // The sound is allowed unless this is the first run with the chat already on screen,
            // and only while the player is active
            val visibleWithoutChat = !showChat && backEnabled && visible
            (!playSound || !isFirstRun || !backEnabled || visibleWithoutChat || chatModuleActive) && (table?.isActive ?: true)
        }
    }

    fun refreshState() {
        postAvailability()
    }

    fun postRefresh() {
        events.value = RoomEvent.Refresh
    }

    protected fun postChatState() {
        // The chat event is visible only when the repository's sections include MAIL.
        val contains = gamesRepository.getSections().contains(EnumRegistry.Section.MAIL)
        val text = gamesRepository.getSummaryText()
        events.value = RoomEvent.Chat(contains, text)
    }

    fun postAvailability() {
        // Nothing is posted when no player has been loaded. Disabled sounds give Refresh instead
        // of Available.
        table?.let {
            if (it.isSoundsEnabled()) {
                events.value = RoomEvent.Available
            } else {
                events.value = RoomEvent.Refresh
            }
        }
    }

    /** The pay-in menu opens from the game screen while the model can take cash (a completed round). */
    fun isPayInAllowed(): Boolean = gameManager.gameModel?.let { it.canPay(it.isCompleted) } ?: false

    fun postHidden() {
        events.value = RoomEvent.Hidden
    }

    fun requestRefresh() {
        postRefresh()
    }

    override fun onFreeSpinsAvailable(active: Boolean) {
        events.value = RoomEvent.Toggled(active)
    }

    override fun onTableAdminChanged2() {
        events.setValue(RoomEvent.Reset)
    }

    override fun onErrorReported(pError: ErrorResponse, pParams: String) {
        when (pError.errorCode) {
            // Refusals to connect are grouped into a single ConnectError event. The missing-room
            // codes give RoomUnavailable, and every other code is ignored.
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_ADMIN_BREAK,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_GAME_UNAVAILABLE,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_BANNED,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_WRONG_PASSWORD,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_ALREADY_IN,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_ADMIN_IS_NOT_FRIEND,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_PLAYER_ONLY_HIGH_VIP_PLAYERS,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_PLAYER_EXCEEDED_MAX_PLAYERS_LIMIT,
            EnumRegistry.ErrorCode.S_CMD_CONNECT_ERR_PLAYER_TRY_CONNECT_TO_NOT_EXISTING_TOURNAMENT -> events.setValue(RoomEvent.ConnectError)
            EnumRegistry.ErrorCode.S_CMD_GAME_ROOM_NOT_AVAILABLE,
            EnumRegistry.ErrorCode.SERVER_ROOM_NOT_EXIST -> events.setValue(RoomEvent.RoomUnavailable)
            else -> {
            }
        }
    }

    override fun onDisconnected2(time: Long, reason: EnumRegistry.ObserverCloseReason, params: String) {
        events.value = RoomEvent.Kicked(time, reason, params)
    }

    override fun onExitGame() {
        isReady = false
        events.value = RoomEvent.Cleared
    }

    override fun onPlayersChanged() {
        events.setValue(RoomEvent.Ready)
    }

    /** A player came to the table: the players changed, as when one leaves. */
    override fun onPlayerConnected() = onPlayersChanged()

    /** A new game status reaches the game screen, which reads it from the model. */
    override fun onGameStatus2() = postRefresh()

    override fun onConnected(state: Long) {
        // The long the manager reports on connect is passed on as the remaining time.
        events.setValue(RoomEvent.RemainingTime(state))
    }

    fun onMenuOpened() {
        events.value = RoomEvent.MenuOpened
    }

    fun onPaused() {
        events.value = RoomEvent.Paused
    }

    fun onDismiss() {
        events.value = RoomEvent.Dismiss
    }

    fun onScoreChanged(first: Int, last: Int) {
        events.value = RoomEvent.Score(first, last)
    }

    open fun onResume() {
        events.value = RoomEvent.Resume
    }

    fun onClosed() {
        events.value = RoomEvent.Closed
    }

    fun onStarted() {
        events.value = RoomEvent.Started
    }

    fun getEvents(): LiveData<RoomEvent?> {
        return events
    }

    /**
     * stateMutable, stateLiveData and eventsState all return the same LiveData instance. Only
     * eventsState exposes it as read-only.
     */
    protected val stateMutable: MutableLiveData<UiCommand?>
        get() = state

    /** The state stream under the name the presenters' outside listeners write it by. */
    val stateLiveData: MutableLiveData<UiCommand?>
        get() = state

    val eventsState: LiveData<UiCommand?>
        get() = state

    fun markNotFirstRun() {
        isFirstRun = false
    }

    fun getGamesRepository(): GamesRepository {
        return gamesRepository
    }

    /**
     * This unwraps the model of whichever manager is current, so it changes after
     * switchGameManager.
     */
    protected open val currentModuleModel: AbstractRound
        get() {
            return gameManager.gameModel.getWrappedModel()
        }

    // Runs the request only while a player is loaded
    fun BaseGameManager.withGameManager(request: (BaseGameManager) -> Unit) {
        // When no player is loaded, the request is dropped, not queued.
        if (isReady) {
            request.invoke(this)
        }
    }

    /** Runs the request on the manager while a player is loaded, as withGameManager does. */
    protected fun <M : BaseGameManager> requestIfGameActive(manager: M, request: M.() -> Unit) {
        manager.withGameManager { request(manager) }
    }

    fun requestSetStatus2(gameCode: Long, baseType: Short) {
        // The status is sent through the current manager and is skipped while isReady is false.
        gameManager.withGameManager { gameManager -> gameManager.requestSetStatus(gameCode, baseType) }
    }

    override fun onCleared() {
        super.onCleared()
        gameManager.removeObserver(this)
        // The handler is released after being unregistered, so this ViewModel keeps no reference
        // to it.
        if (listener != null) {
            listener!!.removeListener(this)
        }
        listener = null
    }

    /** A command to the game's view: a room event or a game's own event. */
    interface UiCommand

    /**
     * Being sealed, a when over RoomEvent is exhaustive, so adding a subclass forces every such
     * when in the views to handle it.
     */
    sealed class RoomEvent : UiCommand {
        object Connected : RoomEvent()
        object RoomUnavailable : RoomEvent()
        object Closed : RoomEvent()
        object Resume : RoomEvent()
        object Paused : RoomEvent()
        object Ready : RoomEvent()
        object Hidden : RoomEvent()
        object Available : RoomEvent()

        /**
         * Posted by onDisconnected2 with the manager's time, close reason and parameters
         * unchanged.
         */
        class Kicked(
            val time: Long,
            val reason: EnumRegistry.ObserverCloseReason,
            val params: String
        ) : RoomEvent()

        class RemainingTime(val time: Long) : RoomEvent()
        object ConnectError : RoomEvent()
        class Toggled(val enabled: Boolean) : RoomEvent()
        class PlaySoundPrompt(
            val playSound: Boolean,
            val canPlayNewMessageSound: (Boolean, Boolean, Boolean, Boolean) -> Boolean
        ) : RoomEvent()

        /**
         * Each confirmation event carries the continuation from checkAndPostLeave or
         * checkCloseRoom. The view runs it only after the user accepts.
         */
        class ConfirmLeave(val callback: () -> Unit) : RoomEvent()
        class ConfirmJoin(val callback: () -> Unit) : RoomEvent()
        class ConfirmStart(val callback: () -> Unit) : RoomEvent()
        class ConfirmSettings(val callback: () -> Unit) : RoomEvent()
        object Dismiss : RoomEvent()

        object Refresh : RoomEvent()

        object Started : RoomEvent()
        object Cleared : RoomEvent()
        object Reset : RoomEvent()

        object MenuOpened : RoomEvent()
        class Chat(val visible: Boolean, val text: String) : RoomEvent()

        /**
         * Filled by onScoreChanged from its first and last arguments.
         */
        class Score(val firstEnabled: Int, val lastEnabled: Int) : RoomEvent()
    }
}
