/*
 * Backs a tournament lobby screen by turning server commands, lobby-manager callbacks and error
 * reports into one-shot LobbyEvent values on eventsData and sorted tournament lists on
 * tournamentsData. Outgoing requests go through the communication manager, either bare or with a
 * listener that gets called back with the reply. Several pieces of state are shared between
 * methods: tournamentFilter is applied to every list that arrives, tournamentsData serves name and
 * detail lookups by wid, currentUser and selectedGameRoom are set from outside and read by the
 * join methods, and canRefresh gates paging. The registrations made in init are undone in
 * onCleared.
 */
package com.garvirio.lobby

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.betting.PromoInfo
import app.countries.EnumRegistry
import app.countries.EnumRegistry.ErrorCode.*
import app.dialogs.DialogManager
import app.filter.BannerList
import app.filter.ConfigFilesSource
import app.filter.CreateTournamentData
import app.filter.OperationType
import app.filter.TournamentDetails
import app.filter.TournamentFilter
import app.filter.TournamentModel
import app.filter.TournamentState
import app.filter.TournamentSummary
import app.filter.WinInfo
import app.game.TicketInfo
import app.network.CommunicationViewModel
import app.network.MessageDispatcher
import app.player.PlayerState
import app.prefs.PreferenceStore
import app.tournament.dialogs.TournamentDetailsDialog
import app.tournament.dialogs.TournamentPlayersAdapter
import app.util.EventMessage
import app.util.IdCodec
import com.garvirio.gamecommon.baseGame.managers.GameEventDispatcher
import com.garvirio.lobby.model.LobbyManager
import errorreport.ErrorHandler
import errorreport.ErrorListener
import errorreport.ErrorResponse
import game.network.request.ModeTransferRequest
import game.network.request.OperationRequest
import game.network.request.CreateTournamentRequest
import game.network.request.RoomJoinRequest
import game.network.request.RoomRequest

/**
 * The constructor arguments are copied into private fields, and the init block registers this
 * instance with both the lobby manager and the error handler.
 */
class TournamentLobbyViewModel(
    iErrorHandler: ErrorHandler,
    communicationManager: MessageDispatcher,
    lobbyManager: LobbyManager,
    iBannersRepository: ConfigFilesSource,
    lobbyPreferences: PreferenceStore
) : CommunicationViewModel(communicationManager), LobbyManager.Observer, ErrorListener {


    private val errorHandler: ErrorHandler = iErrorHandler
    private val lobbyManager: LobbyManager = lobbyManager
    private val bannersRepository: ConfigFilesSource = iBannersRepository
    private val lobbyPreferences: PreferenceStore = lobbyPreferences

    /**
     * Null means no filtering. A list reply is filtered only as it arrives, so changing this field
     * has no effect until the next reply.
     */
    private var tournamentFilter: TournamentFilter? = null
    /**
     * Holds the last details reply even when the tournament is absent from the current list; it
     * can only be set from inside the class.
     */
    var tournamentDetails: TournamentDetails? = null
        private set
    /**
     * While this is null, joinTournamentById posts nothing for ids outside the extended range.
     */
    internal var currentUser: PlayerState? = null
    /**
     * When this room has spin mode, joinRoomWithPassword rejoins it instead of asking for a
     * password.
     */
    private var selectedGameRoom: TicketInfo? = null
    /**
     * Lookups by wid use this list, so names and details resolve only for tournaments that passed
     * the state check and the filter.
     */
    private val tournamentsData = MutableLiveData<List<TournamentModel>>()
    /**
     * Each post replaces the previous event, so an observer that attaches late sees only the
     * latest one.
     */
    internal val eventsData = MutableLiveData<LobbyEvent>()
    /**
     * The same adapter instance is handed out with every history event.
     */
    internal val summaryPlayersAdapter = TournamentPlayersAdapter()
    /**
     * Only requestTournamentsPage reads this flag; while it is false, only forced page requests
     * are sent.
     */
    internal var canRefresh = true

    val eventsLiveData: LiveData<LobbyEvent> = eventsData
    val tournamentsLiveData: LiveData<List<TournamentModel>> = tournamentsData

    init {
        lobbyManager.addObserver(this)
        iErrorHandler.addListener(this)
        // An explicit null means the first observer receives null rather than nothing, so
        // observers must accept a null event.
        eventsData.value = null
        subscribeToCommands(this, 455, 457, 463, 471, 461, 468, 467, 835)
    }

    /**
     * This is a linear search that returns the first match, or null when no list has loaded yet or
     * the id is not in it.
     */
    private fun getTournamentNameById(tournamentId: Long): String? {
        return tournamentsData.value?.find { tp: TournamentModel -> tp.wid == tournamentId }?.name
    }

    /**
     * Builds the room ticket for a tournament. The name is set only when the id is found in the
     * current list; otherwise the ticket keeps its default name.
     */
    internal fun openGameRoom(waiting: Boolean, tournamentId: Long) {
        val gameRoom = TicketInfo()
        gameRoom.ticketId = tournamentId
        gameRoom.setFixedLength(EnumRegistry.GameId.TOURNAMENTS.id)
        gameRoom.isPending = false
        val tournamentName = getTournamentNameById(tournamentId)
        if (tournamentName != null) {
            gameRoom.name = tournamentName
        }
        gameRoom.spinMode = EnumRegistry.TableMode.TOURNAMENT
        eventsData.value = LobbyEvent.GameRoomOpenEvent(waiting, gameRoom)
    }

    /**
     * Builds the same ticket as openGameRoom but posts it as prepared; joinTournamentById uses it
     * for extended-range ids, and the two builders must stay in step.
     */
    private fun openPreparedGameRoom(tournamentId: Long) {
        val gameRoom = TicketInfo()
        gameRoom.ticketId = tournamentId
        gameRoom.setFixedLength(EnumRegistry.GameId.TOURNAMENTS.id)
        gameRoom.isPending = false
        val tournamentName = getTournamentNameById(tournamentId)
        if (tournamentName != null) {
            gameRoom.name = tournamentName
        }
        gameRoom.spinMode = EnumRegistry.TableMode.TOURNAMENT
        eventsData.value = LobbyEvent.GameRoomPreparedEvent(gameRoom)
    }

    /**
     * The callbacks object is given the tournament, this view model, the id and the details, so
     * the dialog can act back on this instance.
     */
    private fun showTournamentDetails(tournamentId: Long, tournament: TournamentModel, details: TournamentDetails) {
        eventsData.value = LobbyEvent.TournamentDetailsDialogEvent(tournament, details,
            TournamentCallbacks(tournament, this, tournamentId, details))
    }

    /**
     * Works in place. While a tournament is unfinished, every winValue becomes -1; once finished,
     * only zero values become -1. For example, [5, 0] becomes [5, -1] if finished and [-1, -1] if
     * not.
     */
    internal fun resetPlayerPositions(list: List<WinInfo>, state: TournamentState) {
        for (w in list) {
            when {
                !state.isFinished -> w.winValue = -1
                w.winValue == 0L -> w.winValue = -1
            }
        }
    }

    /**
     * An entry is marked visible when its title equals the user's nick after both are trimmed, so
     * "Ann " matches "Ann". A null user skips the marking, and a null currency leaves winCurrency
     * untouched.
     */
    internal fun applyPlayerUpdates(list: List<WinInfo>, user: PlayerState?, currency: EnumRegistry.Currency?) {
        for (w in list) {
            user?.let {
                if (w.title.trim() == it.nick.trim()) {
                    w.isVisible = true
                }
            }
            currency?.apply {
                w.winCurrency = this
            }
        }
    }

    /**
     * Each entry is compared only with the one before it. Unfinished tournaments get plain
     * positions 1, 2, 3. When finished, a lower winValue starts a new place at its own position;
     * otherwise a balance at least equal to the previous one shares the place. For example,
     * winValues [10, 10, 8] with balances [3, 3, 1] give places 1, 1, 3.
     */
    internal fun rankPlayers(list: List<WinInfo>, state: TournamentState) {
        var place = 1
        list.forEachIndexed { index, w ->
            val pos = index + 1
            when {
                !state.isFinished -> w.winCount = pos
                index == 0 -> w.winCount = place
                else -> {
                    if (w.winValue < list[index - 1].winValue) {
                        w.winCount = pos
                        place = pos
                    } else if (w.balance >= list[index - 1].balance) {
                        w.winCount = place
                    } else {
                        w.winCount = pos
                        place = pos
                    }
                }
            }
        }
    }

    /**
     * Like the other forwarding callbacks below, this one passes the value on to
     * GameEventDispatcher with this as the source and changes no local state.
     */
    override fun onLoadingChanged(flag: Boolean) {
        GameEventDispatcher.setFlagBool(this, flag)
    }

    /**
     * Builds a fresh BannerList from the repository on every call; nothing is cached.
     */
    fun collectBanners(): BannerList {
        val banners = BannerList()
        for (banner in bannersRepository.getConfigFiles()) {
            banners.addBanner(banner)
        }
        return banners
    }

    fun hasTournamentFilter(): Boolean {
        return tournamentFilter != null
    }

    /**
     * Registration-state errors post only NoOpEvent, and their message is dropped. Cancellation
     * errors and emulator detection post the tournament id with the message. Every other code is
     * ignored.
     */
    override fun onErrorReported(pError: ErrorResponse, message: String?) {
        when (pError.errorCode) {
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_NOT_EXISTS,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_STARTED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_INPROGRESS,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_FINISHED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_CANCELED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_NOT_ENOUGH_MONEY,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOO_LOW_VIP,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ALREADY_REGISTERED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_PASSWORD_WRONG,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ALREADY_UNREGISTERED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_MAX_PLAYERS_ALREADY_REGISTERED,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_BLOCKED_FOR_ADMINS,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ONLY_FOR_FRIENDS,
            S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_NOT_ENOUGH_SPADES -> eventsData.value = LobbyEvent.NoOpEvent
            S_CMD_CANCEL_TOURNAMENT_NOT_AN_ADMIN, S_CMD_CANCEL_TOURNAMENT_IN_PROGRESS, S_CMD_CANCEL_TOURNAMENT_TO_MUCH_GAMERS, S_CMD_CANCEL_TOURNAMENT_NOT_EXIST, S_CMD_REG_CONNECT_ERR_EMULATOR_DETECTED -> eventsData.value = LobbyEvent.ErrorMessageEvent(pError.tournamentId, message)
            else -> {}
        }
    }

    /**
     * A selected room with spin mode leads to a rejoin, and no prompt is shown. A null room, or
     * one without spin mode, leads to the password prompt with pParams.
     */
    fun joinRoomWithPassword(pParams: String) {
        if (selectedGameRoom != null) {
            if (selectedGameRoom!!.hasSpinMode()) {
                eventsData.value = LobbyEvent.RejoinGameEvent(selectedGameRoom!!)
                return
            }
        }
        eventsData.value = LobbyEvent.PasswordPromptEvent(pParams)
    }

    override fun onKicked(tournamentId: Long, reason: EnumRegistry.ObserverCloseReason, params: String) {
        eventsData.value = LobbyEvent.TournamentErrorEvent(tournamentId, reason, params)
    }

    /**
     * The filter is stored before the list request so that the reply is filtered with it.
     * FilterAppliedEvent is posted at once, without waiting for that reply.
     */
    fun setTournamentFilter(filter: TournamentFilter?) {
        tournamentFilter = filter
        requestTournamentsList()
        eventsData.value = LobbyEvent.FilterAppliedEvent(filter != null)
    }

    override fun onDisconnected() {
        GameEventDispatcher.notifyClose(this)
    }

    /**
     * Sent through onResultReady with no listener, unlike the register and page requests, which
     * use sendRequest.
     */
    fun requestTournamentDetails(tournamentModel: TournamentModel) {
        communicationManager.onResultReady(RoomJoinRequest(tournamentModel.wid))
    }

    override fun onBalanceChanged(balance: Long) {
        GameEventDispatcher.setDelayLong(this, balance)
    }

    fun requestCreateTournament(createTournamentData: CreateTournamentData) {
        communicationManager.onResultReady(CreateTournamentRequest(createTournamentData))
    }

    /**
     * For an unsupported game, NoOpEvent is posted, a warning is reported and no request is sent.
     * Otherwise a REGISTER operation goes out with the password, which is empty by default, and
     * the listener is given successCallback.
     */
    fun registerForTournament(pTournament: TournamentModel, password: String = "", successCallback: () -> Unit) {
        if (!pTournament.gid.isSupported) {
            eventsData.value = LobbyEvent.NoOpEvent
            errorHandler.reportError(WARNING_TOURNAMENT_NOT_AVAILABLE_FOR_SELECTED_GAME)
        } else {
            communicationManager.sendRequest(OperationRequest(pTournament.wid, OperationType.REGISTER, password),
                LobbyServerListener(successCallback, this))
        }
    }

    override fun onTournamentJoinRequested(tournamentId: Long) {
        openGameRoom(false, tournamentId)
    }

    /**
     * Extended-range ids open a prepared room directly. Other ids post an entry-fee event carrying
     * the user's credits, which needs currentUser.
     */
    fun joinTournamentById(tournamentId: Long) {
        if (IdCodec.isExtendedRange(tournamentId)) {
            openPreparedGameRoom(tournamentId)
        } else {
            currentUser?.apply {
                eventsData.value = LobbyEvent.TournamentEntryFeeEvent(tournamentId, this.credits)
            }
        }
    }

    fun requestUnregister(tournamentId: Long) {
        communicationManager.onResultReady(RoomRequest(tournamentId))
    }

    fun requestTournamentsPage(force: Boolean, fromId: Long, toId: Long, currency: EnumRegistry.Currency) {
        // A page is requested only when forced or when refresh is allowed; the page listener turns
        // canRefresh off once a page comes back empty.
        if (force || canRefresh) {
            // Both force and currency travel with the listener, so the reply is handled in the
            // context of this particular request.
            communicationManager.sendRequest(ModeTransferRequest(fromId, toId),
                TournamentLobbyServerListener(force, this, currency))
        }
    }

    /**
     * This is a bare command with no payload or listener.
     */
    fun requestTournamentsList() {
        communicationManager.sendCommand(454)
    }

    fun requestTournamentHistory() {
        communicationManager.sendCommand(462)
    }

    fun openAdminRoom(tournamentId: Long) {
        openGameRoom(true, tournamentId)
    }

    /** Another account logged in: the list is asked for again, as the new player has it, unfiltered. */
    override fun onLogout() {
        GameEventDispatcher.notifyReset(this)
        tournamentFilter = null
        requestTournamentsList()
    }

    override fun onPlayerPositionChanged(tournamentId: Long, position: Int) {
        eventsData.value = LobbyEvent.PlayerPositionEvent(tournamentId, position)
    }

    fun setCurrentUser(user: PlayerState) {
        currentUser = user
    }

    /**
     * Null is accepted and makes joinRoomWithPassword always prompt.
     */
    fun setSelectedGameRoom(room: TicketInfo?) {
        selectedGameRoom = room
    }

    override fun onCounterChanged(first: Int, second: Int) {
        GameEventDispatcher.dispatchIntPair(this, first, second)
    }

    /**
     * Unlike setTournamentFilter(null), this neither requests the list nor posts
     * FilterAppliedEvent, so the filtered list already shown stays until the next reply.
     */
    fun clearTournamentFilter() {
        this.tournamentFilter = null
    }

    override fun onConnectionLost() {
        GameEventDispatcher.notifyRefresh(this)
    }

    /**
     * An empty list posts nothing. A non-empty one is passed on as is under an unchecked cast.
     */
    override fun onN_CMD_GAMES_TO_RESTORE(pGamesToRestore: ArrayList<*>) {
        if (!pGamesToRestore.isEmpty()) {
            eventsData.value = LobbyEvent.RestoreGamesEvent(pGamesToRestore as ArrayList<TicketInfo>)
        }
    }

    override fun onN_CMD_TOURNAMENT_SUMMARY(pSummary: TournamentSummary) {
        eventsData.value = LobbyEvent.TournamentSummaryEvent(pSummary)
    }

    override fun onS_CMD_CANCEL_TOURNAMENT() {
        eventsData.value = LobbyEvent.CancelTournamentEvent
    }

    override fun onS_CMD_CREATE_TOURNAMENT() {
        requestTournamentsList()
    }

    /**
     * The history list is passed on under an unchecked cast, together with the shared adapter.
     */
    override fun onS_CMD_TOURNAMENTS_HISTORY_LIST(arrayListTournamentsHistory: ArrayList<*>) {
        eventsData.value =
            LobbyEvent.TournamentHistoryEvent(arrayListTournamentsHistory as ArrayList<TournamentModel>, summaryPlayersAdapter)
    }

    /**
     * Keeps only tournaments whose state is neither NONE nor IDLE and sorts them with a
     * three-level comparator chain: LobbyOrderComparator inside FallbackAscComparator inside
     * FallbackDescComparator. The filter, if any, is then applied to the sorted result. An empty
     * input posts an empty list.
     */
    override fun onS_CMD_TOURNAMENTS_MOBILE(pArrayListTournaments: ArrayList<*>) {
        val activeTournaments = ArrayList<TournamentModel>()
        val previousTournaments = ArrayList<TournamentModel>()

        for (t in pArrayListTournaments as ArrayList<TournamentModel>) {
            if (t.state != TournamentState.NONE && t.state != TournamentState.IDLE) {
                previousTournaments.add(t)
            }
        }
        // The kept entries are copied into activeTournaments, and that copy is what gets sorted
        // and posted.
        previousTournaments.toCollection(activeTournaments)
        val comparator = LobbyOrderComparator()
        val secondaryComparator = FallbackAscComparator(comparator)
        activeTournaments.sortWith(FallbackDescComparator(secondaryComparator))

        // show all if filter is not applied
        if (tournamentFilter != null) {
            tournamentsData.value = tournamentFilter!!.filterTournaments(activeTournaments)
        } else {
            tournamentsData.value = activeTournaments
        }
    }

    /**
     * The details are stored before the lookup, so tournamentDetails changes even when nothing is
     * posted because the id is missing from the current list. A cancelled tournament gets the
     * number dialog; any other gets the details dialog.
     */
    override fun onS_CMD_TOURNAMENT_DETAILS_MOBILE(tournamentId: Long, pTournamentDetails: TournamentDetails) {
        tournamentDetails = pTournamentDetails
        val tournament = tournamentsData.value?.find { tp: TournamentModel -> tp.wid == tournamentId }
        if (tournament != null) {
            if (tournament.state.isCancelled) {
                eventsData.value = LobbyEvent.TournamentNumberDialogEvent(tournament, pTournamentDetails.formattedNumber,
                    LobbyLifecycleListener())
                return
            } else {
                showTournamentDetails(tournamentId, tournament, pTournamentDetails)
            }
        }
    }

    override fun onNetworkStateChanged(flag: Boolean) {
        GameEventDispatcher.setEnabled(this, flag)
    }

    /**
     * Unregistering here stops the lobby manager and the error handler from posting to a cleared
     * view model.
     */
    override fun onCleared() {
        lobbyManager.removeObserver(this)
        errorHandler.removeListener(this)
        currentUser = null
        super.onCleared()
    }

    override fun onRoomClosed(tournamentId: Long) {
        GameEventDispatcher.setTimeLong(this, tournamentId)
    }

    /**
     * The promo id is saved on every call, before the show check, so it is stored even when no
     * event is posted.
     */
    override fun onBankPromoReceived(bankPromoInfoDetails: PromoInfo) {
        lobbyPreferences.saveBonusPromoSecondLast(bankPromoInfoDetails.id)
        if (lobbyPreferences.shouldShowBankPromo()) {
            eventsData.value = LobbyEvent.BankPromoEvent(bankPromoInfoDetails)
        }
    }

    override fun onUserUpdated() {
        GameEventDispatcher.notifyInit(this)
    }

    override fun onLobbyEntered() {
        GameEventDispatcher.notifyShow(this)
    }

    override fun onRequestStatusChanged(event: EventMessage?) {
        GameEventDispatcher.handleMessage(this, event)
    }

    override fun onResumed() {
        GameEventDispatcher.notifyResume(this)
    }

    override fun onSessionStarted() {
        GameEventDispatcher.notifyUpdate(this)
    }

    override fun onStarted() {
        GameEventDispatcher.notifyHide(this)
    }

    override fun onSessionClosed() {
        GameEventDispatcher.notifyPause(this)
    }

    override fun onDestroyed() {
        GameEventDispatcher.notifyStop(this)
    }

    override fun onBalanceUpdated() {
        GameEventDispatcher.notifyFinish(this)
    }

    /**
     * Reconnection only forwards to the dispatcher; the filter, canRefresh and the stored list are
     * left as they are.
     */
    override fun onReconnected() {
        GameEventDispatcher.notifyReconnect(this)
    }

    /**
     * The events consumed through eventsLiveData. Object events are singletons, so posting
     * NoOpEvent twice posts the same instance.
     */
    sealed class LobbyEvent {

        class PasswordPromptEvent(val params: String) : LobbyEvent()

        class RestoreGamesEvent(val gamesToRestore: ArrayList<TicketInfo>) : LobbyEvent()

        class RejoinGameEvent(val gameRoom: TicketInfo) : LobbyEvent()

        class TournamentErrorEvent(
            val tournamentId: Long,
            val reason: EnumRegistry.ObserverCloseReason,
            val params: String
        ) : LobbyEvent()

        class PlayerPositionEvent(val tournamentId: Long, val position: Int) : LobbyEvent()

        class TournamentNumberDialogEvent(
            val tournamentModel: TournamentModel,
            val tournamentNumber: String,
            val listener: DialogManager.DialogCallback
        ) : LobbyEvent()

        class GameRoomPreparedEvent(val gameRoom: TicketInfo) : LobbyEvent()

        /**
         * The balance is the current user's credits at the moment of posting.
         */
        class TournamentEntryFeeEvent(val tournamentId: Long, val balance: Long) : LobbyEvent()

        class TournamentSelectedEvent(val tournamentModel: TournamentModel) : LobbyEvent()
        class FilterAppliedEvent(val isFilterApplied: Boolean) : LobbyEvent()
        class ErrorMessageEvent(val tournamentId: Long, val message: String?) : LobbyEvent()
        class TournamentDetailsEvent(val tournamentModel: TournamentModel, val tournamentDetails: TournamentDetails?) :
            LobbyEvent()

        class TournamentHistoryEvent(
            val history: ArrayList<TournamentModel>,
            val playersAdapter: TournamentPlayersAdapter
        ) : LobbyEvent()

        /**
         * isWaiting is true when the room comes from openAdminRoom and false when it comes from
         * onTournamentJoinRequested.
         */
        class GameRoomOpenEvent(val isWaiting: Boolean, val gameRoom: TicketInfo) : LobbyEvent()
        class TournamentSummaryEvent(val summary: TournamentSummary) : LobbyEvent()
        class BankPromoEvent(val bankPromoInfo: PromoInfo) : LobbyEvent()
        class TournamentDetailsDialogEvent(
            val tournamentModel: TournamentModel,
            val tournamentDetails: TournamentDetails,
            val listener: TournamentDetailsDialog.TournamentDetailsDialogListener
        ) : LobbyEvent()

        /**
         * Posted for registration errors and unsupported games; it carries no data and only
         * replaces the previous event.
         */
        object NoOpEvent : LobbyEvent()

        object CancelTournamentEvent : LobbyEvent()

        object RefreshTournamentsEvent : LobbyEvent()
    }
}
