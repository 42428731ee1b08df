/*
 * Holds the state of a players screen. It registers as a listener on the players repository when
 * it is built and unregisters in onCleared. Each repository callback becomes a SocialState posted
 * to one LiveData. A second LiveData holds the player list: loadPlayers fills it, and flag and
 * online-status changes replace it with newly built copies. Game, match, search and filtered-load
 * requests go to the repository, and the filtered calls also pass the current session, which
 * setSession and resetState control.
 */
package app.gamers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.countries.EnumRegistry
import app.filter.FilterGalleryData
import app.filter.PlayersRepository
import app.game.FriendData
import app.network.ServerRequest
import app.profile.CitySelection
import app.profile.ProfileField
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import java.util.Comparator
import kotlinx.coroutines.launch

class SocialViewModel(private val playersRepository: PlayersRepository) :
    ViewModel(),
    PlayerSocialManager.PlayerSocialListener {

    /**
     * One-shot events and results for the UI; object cases carry no data, class cases wrap a
     * repository callback's payload.
     */
    sealed class SocialState {
        object Idle : SocialState()
        object Ready : SocialState()
        object Busy : SocialState()
        object Offline : SocialState()
        object SearchStarted : SocialState()
        object MatchStarted : SocialState()
        object GameStarted : SocialState()
        class IgnoredPlayers(val userId: Long, val pIgnoredPlayers: ArrayList<FriendData>) : SocialState() { val total get() = userId; val items get() = pIgnoredPlayers }
        class IgnoringPlayers(val userId: Long, val pIgnoringPlayers: ArrayList<FriendData>) : SocialState() { val total get() = userId; val items get() = pIgnoringPlayers }
        class FriendInvites(
            val count: Int,
            val code: Short,
            val pFriends: ArrayList<FriendData>,
            val pRequest: ServerRequest
        ) : SocialState() { val items get() = pFriends }
        /**
         * status is the empty-list message built in onGalleryLoaded; a non-empty gallery gets an
         * empty string.
         */
        class GalleryPlayers(val pGalleryPlayers: ArrayList<FriendData>, val emptyListInfo: String) : SocialState() { val items get() = pGalleryPlayers; val status get() = emptyListInfo }
        /**
         * setSession posts its applyFilter value here; resetState posts false.
         */
        class FlagChanged(val flag: Boolean) : SocialState() { val isFlagged get() = flag }
    }

    /**
     * Nullable so clearState can blank it. Every write uses setValue, so repository callbacks must
     * arrive on the main thread, as LiveData requires.
     */
    private val state = MutableLiveData<SocialState?>()
    /**
     * Each update builds a new ArrayList and assigns it, so earlier lists are never modified.
     */
    private val players = MutableLiveData<ArrayList<FriendData>>()
    /**
     * Sent to loadPlayersFiltered and filterByNick; null means no filter.
     */
    private var session: FilterGalleryData? = null

    init {
        // Paired with removeObserver in onCleared.
        playersRepository.addObserver(this)
    }

    /**
     * Resets the profile filter fields and city, drops the session, and posts FlagChanged(false)
     * so the filter shows as off.
     */
    private fun resetState() {
        ProfileField.GenderField.reset()
        ProfileField.CountryField.reset()
        ProfileField.GameField.reset()
        ProfileField.NumericField.reset()
        ProfileField.ShortField.reset()
        CitySelection.clearCity()
        session = null
        state.value = SocialState.FlagChanged(false)
    }

    /**
     * Copies the player with a matching friendUid with isSelected flipped and keeps the order.
     * With no list loaded, an empty list is posted.
     */
    fun togglePlayerFlag(userId: Long) {
        val updatedPlayers = ArrayList<FriendData>()
        players.value?.forEach {
            if (it.friendUid == userId) {
                updatedPlayers.add(it.copy(isSelected = !it.isSelected))
            } else {
                updatedPlayers.add(it)
            }
        }
        players.value = updatedPlayers
    }

    fun ignorePlayer(userId: Long) {
        playersRepository.ignorePlayer(userId)
    }

    fun unignorePlayer(userId: Long) {
        playersRepository.unignorePlayer(userId)
    }

    /**
     * GameStarted is posted only when count is over 1. For example, count 2 posts it before the
     * request, while count 1 only calls the repository.
     */
    fun requestGame(count: Int, minRank: Short, maxRank: Short, includeMobile: Boolean) {
        if (count > 1) {
            state.value = SocialState.GameStarted
        }
        playersRepository.requestGame(count, minRank, maxRank, includeMobile)
    }

    /**
     * Same rule as requestGame, posting MatchStarted.
     */
    fun requestMatch(count: Int, minRank: Short, maxRank: Short, includeMobile: Boolean) {
        if (count > 1) {
            state.value = SocialState.MatchStarted
        }
        playersRepository.requestMatch(count, minRank, maxRank, includeMobile)
    }

    fun searchPlayers(
        pGameId: Long,
        pMinPlayersToFind: Int,
        pMinRank: Short,
        pMaxRank: Short,
        includeMobile: Boolean,
        pNickFilter: String
    ) {
        // Same rule: SearchStarted only when more than one player is sought.
        if (pMinPlayersToFind > 1) {
            state.value = SocialState.SearchStarted
        }
        playersRepository.searchPlayers(
            pGameId,
            pMinPlayersToFind,
            pMinRank,
            pMaxRank,
            includeMobile,
            pNickFilter
        )
    }

    fun loadPlayersFiltered(count: Int, pNickFilter: String) {
        playersRepository.loadPlayersFiltered(count, pNickFilter, session)
    }

    /**
     * Each list callback maps to one fixed state: friends list to Busy, ignored list to Offline,
     * ignore-me to Ready, mobile list to Idle.
     */
    override fun onFriendsListChanged() {
        state.value = SocialState.Busy
    }

    fun filterByNick(pNickFilter: String) {
        playersRepository.filterByNick(pNickFilter, session)
    }

    override fun onIgnoredListChanged() {
        state.value = SocialState.Offline
    }

    /**
     * The unchecked cast is not checked at runtime because of erasure, so a wrong element type
     * fails only when an item is read.
     */
    override fun onFriendsIgnoreInfo(userId: Long, pIgnoredPlayers: ArrayList<*>) {
        state.value = SocialState.IgnoredPlayers(userId, pIgnoredPlayers as ArrayList<FriendData>)
    }

    fun clearState() {
        state.value = null
    }

    override fun onFriendsIgnoreList(userId: Long, pIgnoringPlayers: ArrayList<*>) {
        state.value = SocialState.IgnoringPlayers(userId, pIgnoringPlayers as ArrayList<FriendData>)
    }

    /**
     * Copies the matching player with the new status and re-sorts, so a player who comes online
     * moves ahead of offline ones.
     */
    override fun onFriendsBoxInfo(pOnlineStatus: EnumRegistry.OnlineStatus, userId: Long, timestamp: Long) {
        val updatedPlayers = ArrayList<FriendData>()
        players.value?.forEach {
            if (it.friendUid == userId) {
                updatedPlayers.add(it.copy(onlineStatus = pOnlineStatus))
            } else {
                updatedPlayers.add(it)
            }
        }
        players.value = sortPlayers(updatedPlayers)
    }

    override fun onFriendsInfo(
        count: Int,
        code: Short,
        pFriends: ArrayList<*>,
        pRequest: ServerRequest
    ) {
        state.value = SocialState.FriendInvites(count, code, pFriends as ArrayList<FriendData>, pRequest)
    }

    /**
     * For an empty result, filtered picks between the two localized messages.
     */
    override fun onGalleryLoaded(result: ArrayList<*>, filtered: Boolean) {
        val pGalleryPlayers = result as ArrayList<FriendData>
        val noPlayersDescriptionText =
            if (pGalleryPlayers.isEmpty()) {
                if (filtered) {
                    LocalizationUtils.getString("gallery_filter_empty_info")
                } else {
                    LocalizationUtils.getString("gallery_empty_info")
                }
            } else {
                ""
            }
        state.value =
            SocialState.GalleryPlayers(pGalleryPlayers, noPlayersDescriptionText)
    }

    override fun onIgnoreMeChanged() {
        state.value = SocialState.Ready
    }

    /**
     * Unlike onFriendsBoxInfo, this keeps the current order and does not re-sort.
     */
    fun clearPlayerFlags() {
        val updatedPlayers = ArrayList<FriendData>()
        players.value?.forEach {
            updatedPlayers.add(it.copy(isSelected = false))
        }
        players.value = updatedPlayers
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the model is cleared and posts on the main
     * dispatcher.
     */
    fun loadPlayers() {
        viewModelScope.launch {
            players.value = sortPlayers(playersRepository.getPlayerList())
        }
    }

    override fun onFriendsListMobile() {
        state.value = SocialState.Idle
    }

    fun getPlayers(): LiveData<ArrayList<FriendData>> {
        return players
    }

    fun getState(): LiveData<SocialState?> {
        return state
    }

    fun reset() {
        resetState()
    }

    /**
     * For example, setSession(false, data) discards data, leaves session null and posts
     * FlagChanged(false).
     */
    fun setSession(applyFilter: Boolean, data: FilterGalleryData) {
        session = if (applyFilter) data else null
        state.value = SocialState.FlagChanged(applyFilter)
    }

    /**
     * Unregistering stops the repository from calling into a cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        session = null
        playersRepository.removeObserver(this)
    }

    /**
     * sortedWith is stable, so players with the same online flag keep their order. For example,
     * [offA, onB, offC, onD] becomes [onB, onD, offA, offC].
     */
    private fun sortPlayers(playersList: ArrayList<FriendData>): ArrayList<FriendData> {
        val sortedPlayers = ArrayList<FriendData>()
        val playerOrderComparator = PlayerOrderComparator()
        val sortedList = playersList.sortedWith(playerOrderComparator)
        sortedList.toCollection(sortedPlayers)
        return sortedPlayers
    }

    // Online players come first
    class PlayerOrderComparator : Comparator<FriendData> {
        /**
         * The arguments are swapped, so true sorts before false. With o1 online and o2 offline,
         * compareValues(false, true) is negative and o1 comes first.
         */
        override fun compare(o1: FriendData, o2: FriendData): Int {
            return compareValues(o2.onlineStatus.isOnline, o1.onlineStatus.isOnline)
        }
    }
}
