/*
 * Pages a ranking list from the server into LiveData view states. loadRanking sends a request
 * keyed by selectedUid and installs the callback that will read the reply. The reply arrives in
 * onS_CMD_LEGENDARY_SPIN_RANKING, which caches each player in the repository, passes the list to
 * that callback and then emits RankingLoaded. pendingUid and listenersIgnorePending decide whether
 * refresh may fetch again.
 */
package app.server.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filter.PlayersRepository
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.player.Player
import app.player.PlayerData
import app.spin.RankedPlayer
import helpers.CollectionUtils
import game.network.request.ItemRequest

class RankingViewModel(
    private val repository: PlayersRepository,
    private val communicationManager: MessageDispatcher
) : ViewModel(), ServerCommandListener {

    interface RankingListener {
        fun onRankingLoaded(timestamp: Long, userList: List<RankedPlayer>?)
    }

    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        class UserDataLoaded(val currentUser: Boolean, val userData: List<RankedPlayer>) : ViewState()
        class TimestampUpdated(val first: Boolean, val timestamp: Long) : ViewState()
        class UserDataAppended(val currentUser: Boolean, val userData: List<RankedPlayer>) : ViewState()
        object RankingLoaded : ViewState()
        class PlayerLoaded(val playerData: PlayerData) : ViewState()
    }

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState
    /**
     * Paging cursor sent with each request; zero means the first page.
     */
    private var selectedUid = 0L
    private var pendingUid = 0L
    private var rankingListener: RankingListener? = null

    /**
     * Set once an empty page arrives and cleared only by reset, so refresh stays blocked in
     * between.
     */
    private var listenersIgnorePending = false

    init {
        communicationManager.registerDefaultListener(412, this)
    }

    /**
     * Clears the end-of-list flag and pendingUid so paging restarts from the current selectedUid.
     */
    fun reset(silent: Boolean) {
        mutableState.value = ViewState.Idle
        listenersIgnorePending = false
        pendingUid = 0
        loadRanking(silent)
    }

    fun refresh(silent: Boolean) {
        // Fetches only if the cursor moved past the last request. For example, pendingUid 20 with
        // selectedUid 40 loads, but 40 with 40 does nothing.
        if (!listenersIgnorePending && pendingUid < selectedUid) {
            mutableState.value = ViewState.Idle
            loadRanking(silent)
        }
    }

    fun loadRanking(silent: Boolean) {
        mutableState.value = ViewState.Loading
        // The first ItemRequest argument is 1 when silent and 0 otherwise.
        communicationManager.sendRequest(
            ItemRequest(if (silent) 1 else 0, selectedUid),
            this
        )
        // Recording the cursor here stops refresh from repeating this request.
        pendingUid = selectedUid
        // Replaced on every load, so the reply is read with this call's silent flag; a null list
        // emits nothing.
        rankingListener = object : RankingListener {
            override fun onRankingLoaded(timestamp: Long, userList: List<RankedPlayer>?) {
                userList?.let { list ->
                    // An empty page means there is nothing more to load.
                    if (list.isEmpty()) listenersIgnorePending = true
                    // Cursor zero replaces the list and then publishes the timestamp; any other
                    // cursor appends.
                    if (selectedUid == 0L) {
                        mutableState.value = ViewState.UserDataLoaded(silent, CollectionUtils.toList(list))
                        mutableState.value = ViewState.TimestampUpdated(silent, timestamp)
                    } else {
                        mutableState.value = ViewState.UserDataAppended(silent, CollectionUtils.toList(list))
                    }
                }
            }
        }
    }

    fun getPlayer3(uid: Long): Player? {
        return repository.getPlayer(uid)
    }

    fun selectPlayer(uid: Long) {
        // Throws NullPointerException if the repository has no player for uid.
        val player = getPlayer3(uid)!!
        val playerData = PlayerData.fromPlayer(player)
        mutableState.value = ViewState.PlayerLoaded(playerData)
    }

    fun setSelectedUid(time: Long) {
        this.selectedUid = time
    }

    override fun onCleared() {
        super.onCleared()
        communicationManager.unregisterListener(this)
    }

    override fun onS_CMD_LEGENDARY_SPIN_RANKING(timestamp: Long, players: MutableList<*>?) {
        // RankingLoaded is emitted even when players is null.
        players?.let { list ->
            for (player in list as MutableList<RankedPlayer>) {
                repository.addRankedPlayer(player)
            }
            rankingListener?.onRankingLoaded(timestamp, list)
        }
        mutableState.value = ViewState.RankingLoaded
    }

}
