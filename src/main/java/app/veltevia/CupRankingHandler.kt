/*
 * Lobby view model that asks for ranking pages over the message dispatcher and keeps each reply as
 * a pending CupData. The constructor registers it as the default listener for one message id, and
 * onCleared removes that listener. Paging requests go out only after the base class has reset or
 * advanced its sequence.
 */
package app.veltevia

import app.betting.JalsaLiaSpadeInfo
import app.countries.EnumRegistry
import app.lobby2.LobbyViewModel
import app.network.MessageDispatcher
import app.player.Player
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import game.network.request.SlotUseRequest
import league.LeagueEntry

class CupRankingHandler(
    accountsManager: PlayerSocialManager,
    private val communicationManager: MessageDispatcher
): LobbyViewModel(accountsManager, communicationManager) {

    init {
        // Registration happens during construction, so replies can be delivered as soon as the
        // object exists.
        communicationManager.registerDefaultListener(882, this)
    }

    override fun resetSequence(itemsOnPage: Short) {
        // The base class runs first, so the request below carries the pageNumber and sequence it
        // has just set.
        super.resetSequence(itemsOnPage)
        communicationManager.sendRequest(
            SlotUseRequest(pageNumber, 0x1e.toShort(), sequence),
            this
        )
    }

    override fun advanceSequence(itemsOnPage: Short): Boolean {
        // A request is sent only when the base class accepts the advance; otherwise nothing goes
        // out and false is returned.
        if (super.advanceSequence(itemsOnPage)) {
            communicationManager.sendRequest(
                SlotUseRequest(pageNumber, 0x1e.toShort(), sequence),
                this
            )
            return true
        }
        return false
    }

    override fun onS_CMD_MASTERS_CUP_RANKING(itemsOnPage: Long, list: List<LeagueEntry>) {
        // The mapped users are copied into a new ArrayList before they are stored with itemsOnPage
        // as the pending action.
        syncPlayers(list, { users -> pending = CupData(itemsOnPage, ArrayList(users)) }, UserMapper)
    }

    override fun onCleared() {
        super.onCleared()
        communicationManager.unregisterListener(this)
    }

    data class CupData(val itemsOnPg: Long, val users: ArrayList<JalsaLiaSpadeInfo>)
    : LobbyViewModel.PendingAction(itemsOnPg)

    /**
     * Builds a Player from an entry's id and nick. The entry's level is converted once for the VIP
     * level and converted again, the same way, for the visibility.
     */
    private object UserMapper : (JalsaLiaSpadeInfo) -> Player {
        override fun invoke(entry: JalsaLiaSpadeInfo): Player = entry.toRankRow()

        private fun JalsaLiaSpadeInfo.toRankRow(): Player = Player().apply {
            setId(this@toRankRow.id)
            setNick(this@toRankRow.nick)
            setVipLevel(EnumRegistry.VipLevel.fromId(this@toRankRow.level))
            setVisibility(EnumRegistry.VipLevel.fromId(this@toRankRow.level))
        }
    }
}
