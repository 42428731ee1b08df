package com.garvirio.lobby.model

import app.betting.PromoInfo
import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler
import com.garvirio.gamecommon.baseGame.managers.BaseGameController

/**
 * The lobby's server events that are not tied to one request: tournaments the server asks the
 * player to join and bank promotions. Observers are the lobby's view models.
 */
class LobbyManager : BaseCommunicationHandler() {

    init {
        // 469: connect to tournaments, 474: bank promo details
        registerEvents(this, 469, 474)
    }

    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(list: ArrayList<*>) {
        for (tournamentId in list) {
            callObservers { (it as Observer).onTournamentJoinRequested(tournamentId as Long) }
        }
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(promoInfo: PromoInfo) {
        callObservers { (it as Observer).onBankPromoReceived(promoInfo) }
    }

    interface Observer : BaseGameController.GameEvent {
        fun onTournamentJoinRequested(tournamentId: Long)
        fun onBankPromoReceived(bankPromoInfoDetails: PromoInfo)
        fun onPlayerPositionChanged(tournamentId: Long, position: Int)
    }
}
