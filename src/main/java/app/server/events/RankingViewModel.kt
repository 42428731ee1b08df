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
        fun onRankingLoaded(timestamp: Long, userList: List<*>?)
    }

    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        class UserDataLoaded(val isSilent: Boolean, val userData: List<*>) : ViewState()
        class TimestampUpdated(val isSilent: Boolean, val timestamp: Long) : ViewState()
        class UserDataAppended(val isSilent: Boolean, val userData: List<*>) : ViewState()
        object RankingLoaded : ViewState()
        class PlayerLoaded(val playerData: PlayerData) : ViewState()
    }

    private val state = MutableLiveData<ViewState>()
    private var selectedUid = 0L
    private var pendingUid = 0L
    private var rankingListener: RankingListener? = null

    private var listenersIgnorePending = false

    init {
        // Registered for command 412 and unregistered in onCleared.
        communicationManager.registerDefaultListener(412, this)
    }

    fun reset(silent: Boolean) {
        state.value = ViewState.Idle
        // Clear the end-of-list flag and pending cursor so loading can start over.
        listenersIgnorePending = false
        pendingUid = 0
        loadRanking(silent)
    }

    fun refresh(silent: Boolean) {
        // Reload only while more pages may exist and the selected cursor has moved past the one
        // last requested, so the same page is not requested twice.
        if (!listenersIgnorePending && pendingUid < selectedUid) {
            state.value = ViewState.Idle
            loadRanking(silent)
        }
    }

    fun loadRanking(silent: Boolean) {
        state.value = ViewState.Loading
        communicationManager.sendRequest(
            ItemRequest(if (silent) 1 else 0, selectedUid),
            this
        )
        // Remember which cursor was requested so refresh can tell whether the selection has
        // advanced.
        pendingUid = selectedUid
        // Each load replaces the listener, so only the latest request's silent flag is used for
        // the reply.
        rankingListener = object : RankingListener {
            override fun onRankingLoaded(timestamp: Long, userList: List<*>?) {
                userList?.let { list ->
                    // An empty page means there is nothing more to load.
                    if (list.isEmpty()) listenersIgnorePending = true
                    // selectedUid is read when the reply arrives, not when the request was sent.
                    // Zero marks the first page, which replaces the list and sets the timestamp;
                    // any other value appends.
                    if (selectedUid == 0L) {
                        state.value = ViewState.UserDataLoaded(silent, CollectionUtils.toList(list))
                        state.value = ViewState.TimestampUpdated(silent, timestamp)
                    } else {
                        state.value = ViewState.UserDataAppended(silent, CollectionUtils.toList(list))
                    }
                }
            }
        }
    }

    fun getPlayer(uid: Long): Player {
        return repository.getPlayer(uid)
    }

    fun selectPlayer(uid: Long) {
        val player = getPlayer(uid)
        val playerData = PlayerData.fromPlayer(player)
        state.value = ViewState.PlayerLoaded(playerData)
    }

    fun setSelectedUid(time: Long) {
        this.selectedUid = time
    }

    fun getState(): LiveData<ViewState> {
        return state
    }

    override fun onCleared() {
        super.onCleared()
        communicationManager.unregisterListener(this)
    }

    /**
     * Players are stored in the repository before the listener sees the list. RankingLoaded is
     * posted even when the list is null.
     */
    override fun onS_CMD_LEGENDARY_SPIN_RANKING(timestamp: Long, players: MutableList<*>?) {
        players?.let { list ->
            for (player in list as MutableList<RankedPlayer>) {
                repository.addRankedPlayer(player)
            }
            rankingListener?.onRankingLoaded(timestamp, players)
        }
        state.value = ViewState.RankingLoaded
    }

}
