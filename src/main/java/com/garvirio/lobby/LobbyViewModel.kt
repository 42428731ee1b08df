/*
 * Holds the lobby screen's state: the selected game, the list of game entries with their jackpots,
 * and the play button's label and enabled flag, all published through LiveData. A ticker emits a
 * Refreshing event every ten seconds. selectGame is the main path: after a delay it stores the
 * choice, sends game requests when the player has credits, then refreshes the button, play and
 * jackpot states and reloads the entries. fetchEntries builds each list from
 * gamesManager.gameEntries and keeps a per-game cache of built entries in entriesByGid. That cache
 * decides whether jackpots are recomputed or reused.
 */
package com.garvirio.lobby

import analytics.Analytics
import analytics.DashboardEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.countries.EnumRegistry.GameId
import filter.LobbyEntry
import app.network.CommunicationViewModel
import app.network.MessageDispatcher
import app.player.GamesManager
import app.player.PlayerState
import prefs.LastGameStore
import app.util.AppHelper
import app.util.ExpiryChecker
import carousel.GameEntry
import com.garvirio.gamecommon.baseGame.managers.DrawableProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LobbyViewModel(
    private val user: PlayerState,
    private val gamesManager: GamesManager,
    private val resourceManager: DrawableProvider,
    communicationManager: MessageDispatcher,
    private val preferences: LastGameStore
) : CommunicationViewModel(communicationManager) {

    /**
     * Events carried by statusEvents; Loaded carries a freshly built entry list.
     */
    sealed class LobbyState {
        object Refreshing : LobbyState()
        object PlayRequested : LobbyState()
        object NotNeeded : LobbyState()
        class Loaded(val list: ArrayList<GameEntry>) : LobbyState()
    }

    private var entriesJob: Job? = null
    private var selectJob: Job? = null

    /**
     * With the 100 ms tick in startTicker, the first tick emits Refreshing and later ones every
     * 10,000 ms or a little more.
     */
    private val refreshIntervalMillis = 10_000L
    private var lastRefreshMillis: Long = 0L

    /**
     * Initialised before the init block runs because it is declared above it; it changes only at
     * the end of selectGame.
     */
    var currentGid: GameId = resolveInitialGid()
        private set

    private val statusEvents = MutableLiveData<LobbyState?>()       // refresh, play and list events
    private val playEnabled = MutableLiveData<Boolean>()
    private val jackpotOpen = MutableLiveData<Boolean>()
    private val buttonLabel = MutableLiveData<String>()

    /**
     * Cache of the last built entry per game; it feeds prevJackpot and, through the JBSH entry,
     * buildLobbyList's choice.
     */
    private val entriesByGid = mutableMapOf<GameId, GameEntry>()

    init {
        statusEvents.value = null
        startTicker()
    }

    val buttonLabelLiveData: LiveData<String>
        get() = buttonLabel

    val statusEventsLiveData: LiveData<LobbyState?>
        get() = statusEvents

    val jackpotOpenLiveData: LiveData<Boolean>
        get() = jackpotOpen

    val playEnabledLiveData: LiveData<Boolean>
        get() = playEnabled

    private fun sendGameEvent(gameId: GameId) {
        Analytics.track(DashboardEvent(DashboardEvent.gameParam(gameId)))
    }

    /**
     * Builds the list through fetchEntries, then posts it as a Loaded event.
     */
    private fun loadEntries(gid: GameId) {
        viewModelScope.launch {
            val entries = loadEntriesForGid(gid)
            statusEvents.postValue(LobbyState.Loaded(entries))
        }
    }

    /**
     * A non-slot game also emits NotNeeded; slot games only open the jackpot.
     */
    private fun updateJackpotState(gid: GameId) {
        val isReel = gid.isSlotGame()
        if (!isReel) statusEvents.value = LobbyState.NotNeeded
        jackpotOpen.value = isReel
    }

    /**
     * Automatic games only enable play and emit nothing. Tournament games at the current table
     * enable play, and all other games disable it; both of these cases emit PlayRequested.
     */
    private fun updatePlayState(gid: GameId) {
        when {
            gid.isAutomatic() -> playEnabled.value = true
            gid.isTournament() && gamesManager.isCurrentTable(gid) -> {
                playEnabled.value = true
                statusEvents.value = LobbyState.PlayRequested
            }

            else -> {
                playEnabled.value = false
                statusEvents.value = LobbyState.PlayRequested
            }
        }
    }

    /**
     * Falls back from the stored last game to the most popular game, then to JBSH when both are
     * NONE.
     */
    private fun resolveInitialGid(): GameId {
        var gid = preferences.lastGame()
        val g = gamesManager.getMostPopularState()

        if (gid.isNone())
            gid = if (g.isNone()) GameId.JBSH else g

        return gid
    }

    /**
     * Tournament jackpots are used as they are; all others are derived from the user's threshold
     * and the entry's jackpot value by AppHelper.getJackpotFromBet.
     */
    private fun computeJackpot(entry: LobbyEntry): Long {
        return if (entry.gid.isTournament()) {
            entry.jackpotValue
        } else {
            AppHelper.getJackpotFromBet(
                user.resolveDisplayState().getThreshold(),
                entry.jackpotValue
            )
        }.toLong()
    }

    private fun fetchEntries(
        gid: GameId = GameId.NONE,
        fetchAll: Boolean = false
    ): ArrayList<GameEntry> {
        val result = arrayListOf<GameEntry>()

        entriesJob?.cancel()
        // UNDISPATCHED runs the body at once on the calling thread, and nothing in it suspends, so
        // result is already filled when it is returned below.
        entriesJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            result.addAll(gamesManager.gameEntries.map { lobbyEntry ->
                val prevJackpot =
                    entriesByGid[lobbyEntry.gid]?.jackpotValue ?: computeJackpot(lobbyEntry)

                val entry = buildGameEntry(
                    lobbyEntry,
                    gid,
                    fetchAll,
                    prevJackpot,
                    ::computeJackpot
                )

                // Only the requested game, or every game when fetchAll is set, is written back to
                // the cache.
                if (gid == entry.gid || fetchAll)
                    entriesByGid[lobbyEntry.gid] = entry

                entry
            })
        }
        return result
    }

    private fun startTicker() {
        viewModelScope.launch {
            while (true) {
                delay(1000 / 10)
                refreshIfStale()
            }
        }
    }

    /**
     * A zero timestamp means no refresh has happened yet, so the first tick always emits
     * Refreshing.
     */
    private fun refreshIfStale() {
        if (lastRefreshMillis == 0L ||
            System.currentTimeMillis() - lastRefreshMillis >= refreshIntervalMillis
        ) {
            statusEvents.value = LobbyState.Refreshing
            lastRefreshMillis = System.currentTimeMillis()
        }
    }

    /**
     * Automatic games send a state request; every other game only updates the play state locally.
     */
    private fun applyGameAction(gid: GameId) {
        when {
            gid.isAutomatic() -> {
                gamesManager.sendStateRequest(gid)
            }

            else -> {
                updatePlayState(gid)
            }
        }
    }

    /**
     * Slot games send the amount with the game id; other games only update the jackpot state.
     */
    private fun applyJackpotAmount(amount: Long, gid: GameId) {
        when {
            gid.isSlotGame() -> {
                gamesManager.sendRequestWithId(gid, amount)
            }

            else -> {
                updateJackpotState(gid)
            }
        }
    }

    private fun buildGameEntry(
        lobbyEntry: LobbyEntry,
        gid: GameId,
        fetchAll: Boolean,
        prevJackpot: Long,
        jackpotOf: (LobbyEntry) -> Long,
    ): GameEntry {
        val id = lobbyEntry.gid
        val gameName = lobbyEntry.gameName
        val nameColor = lobbyEntry.nameColor()
        // With no target game and no full fetch, the new jackpot reuses the previous one and is
        // not recomputed.
        val jpNew = if (gid.isNone() && !fetchAll) prevJackpot else jackpotOf(lobbyEntry)
        val players = lobbyEntry.playersCount
        val active = lobbyEntry.isActive
        val isNew = ExpiryChecker.isTimestampInFuture(lobbyEntry.newExpireDate.toLong())
        val icon = resourceManager.getItemBadgeDrawable(id)
        val pic = resourceManager.getItemDrawable(id)
        // Only the entry matching the requested gid is marked to animate; with GameId.NONE none of
        // them are.
        val animate = gid == lobbyEntry.gid

        return GameEntry(
            id, gameName, nameColor,
            prevJackpot, jpNew, players,
            active,
            isNew,
            icon, pic,
            animate
        )
    }

    /**
     * The cache is used only when it is non-empty and holds a positive JBSH jackpot. For example,
     * a JBSH jackpot of 0 or a missing JBSH entry gives -1 or 0, which forces fetchAll = true, so
     * every jackpot is recomputed and cached.
     */
    fun buildLobbyList(): ArrayList<GameEntry> {
        val jackpot = entriesByGid[GameId.JBSH]?.jackpotValue ?: -1L
        val canUseCache = entriesByGid.isNotEmpty() && jackpot > 0
        return if (canUseCache) fetchEntries(GameId.NONE, false)
        else fetchEntries(GameId.NONE, true)
    }

    fun loadEntriesForGid(gid: GameId): ArrayList<GameEntry> {
        return fetchEntries(gid, false)
    }

    /**
     * Clearing the cache makes buildLobbyList take the fetchAll path.
     */
    fun reloadLobby(): ArrayList<GameEntry> {
        entriesByGid.clear()
        return buildLobbyList()
    }

    fun findEntry(gid: GameId): LobbyEntry? {
        return gamesManager
            .gameEntries
            .firstOrNull { it.gid == gid }
    }

    /**
     * Cancels a pending selection, waits [delaySelection] ms, stores the game as the last one,
     * sends the game event and state requests when the user has credits, then updates
     * the button label, reloads the entries and sets [currentGid].
     */
    fun selectGame(gid: GameId, delaySelection: Long) {
        // Cancelling the earlier selection means that, among quick taps, only the last one
        // outlives its delay.
        selectJob?.cancel()
        selectJob = viewModelScope.launch {

            val entry = findEntry(gid) ?: return@launch
            delay(delaySelection)
            val gameId = entry.gid

            // Launched in viewModelScope and not as a child of selectJob, so a later cancellation
            // of the selection does not undo the save.
            viewModelScope.launch(Dispatchers.IO) {
                preferences.saveLastGame(gameId)
            }

            // Without credits, no event or request is sent, but the label, states and list below
            // are still refreshed.
            if (user.hasCredits()) {
                sendGameEvent(gameId)
                applyGameAction(gameId)
                applyJackpotAmount(1, gameId)
            }

            updateButtonLabel(gameId)
            loadEntries(gid)
            // Set last, so refreshCurrentGame and updateJackpot still act on the previous game
            // while a selection is pending.
            currentGid = gameId
        }
    }

    fun refreshCurrentGame() {
        applyGameAction(currentGid)
    }

    fun updateJackpot(amount: Long) {
        applyJackpotAmount(amount, currentGid)
    }

    fun onInfoClick() {
        if (currentGid.isTournament()) {
            // message type 454 for tournament games
            communicationManager.sendCommand(454)
        }
    }

    /**
     * Runs in a new coroutine, so the label and the play and jackpot states change after this call
     * returns.
     */
    fun updateButtonLabel(gameId: GameId) {
        viewModelScope.launch {
            buttonLabel.value = when {
                gamesManager.isCurrentTable(gameId) -> AppHelper.getString("back_to_game")
                gameId.isTournament() -> AppHelper.getString("open")
                else -> AppHelper.getString("play_now")
            }
            updatePlayState(gameId)
            updateJackpotState(gameId)
        }
    }
}
