/*
 * Keeps lobby paging and player data for observers. The page number decides whether a synced
 * player list is posted as PlayersLoaded or PlayersRefreshed. syncPlayers merges server entries
 * into the social manager's players, then emits a state and then Completed. advanceSequence and
 * resetSequence move the page on or back to one.
 */
package app.lobby2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.betting.JalsaLiaSpadeInfo
import app.countries.EnumRegistry
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.player.Player
import app.player.PlayerData
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager

abstract class LobbyViewModel(
    private val accountsManager: PlayerSocialManager,
    private val communicationManager: MessageDispatcher
) : ViewModel(), ServerCommandListener {

    protected val state = MutableLiveData<UiState>()

    val stateData : LiveData<UiState>
        get() = state

    var sequence: Short = 0
        private set

    var pageNumber: Long = 1

    var pending: Any? = null

    sealed class UiState {
        class PlayersLoaded(val userData: ArrayList<*>) : UiState()
        class PlayersRefreshed(val userData: ArrayList<*>) : UiState()
        class PlayerLoaded(val playerData: PlayerData) : UiState()
        object Completed: UiState()
        object Idle: UiState()
    }

    abstract class PendingAction(val value: Long)
    companion object;

    /**
     * Page 1 makes the next syncPlayers emit PlayersLoaded instead of PlayersRefreshed.
     */
    open fun resetSequence(newSequence : Short) {
        sequence = newSequence
        pageNumber = 1
    }

    /**
     * Returns false and changes nothing unless pending is a matching PendingAction; on success the
     * page goes from 1 to 2, so later lists arrive as refreshes.
     */
    open fun advanceSequence(newSequence: Short): Boolean {
        val p = pending
        // Only a pending action with value 30 moves on to the next page
        if(p is PendingAction)
        if(p.value == 30L) {
            pageNumber += 1
            sequence = newSequence
            state.value = UiState.Idle
            return true
        }
        return false
    }

    /**
     * For an unknown uid, PlayerData is emitted as constructed, with no fields copied from a
     * player.
     */
    fun loadPlayer(uid: Long) {
        val data = PlayerData()
        val player = accountsManager.getPlayer(uid)
        if (player != null) {
            data.id = uid
            data.cash = player.cash
            data.nick = player.nick
            data.level = player.level
        }
        state.value = UiState.PlayerLoaded(data)
    }

    fun getPlayer2(uid: Long): Player? {
        return accountsManager.getPlayer(uid)
    }

    fun syncPlayers(list: List<JalsaLiaSpadeInfo>?, createData: (data : ArrayList<JalsaLiaSpadeInfo>) -> Unit, createPlayer : (player : JalsaLiaSpadeInfo) -> Player) {
        list?.let {
            list.forEach{
                // Known players are updated in place; unknown ones come from createPlayer, and
                // both are passed to addPlayer.
                var player = getPlayer2(it.id)
                if(player == null) {
                    player = createPlayer(it)
                }
                player.nick = it.nick
                player.id = it.id
                player.vipLevel = EnumRegistry.VipLevel.fromId(it.level)
                accountsManager.addPlayer(player)
            }
            createData(ArrayList(list))
            if(pageNumber == 1L) {
                state.value = UiState.PlayersLoaded(ArrayList(list))
            }
            else {
                state.value = UiState.PlayersRefreshed(ArrayList(list))
            }
        }?: createData(ArrayList())
        // Completed follows on every call, null list included.
        state.value = UiState.Completed
    }
}
