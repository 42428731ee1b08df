package com.garvirio.lobby.model

import app.AppManagers
import app.betting.PromoInfo
import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.StackAwareFragment
import app.game.AbstractRound
import app.network.GamePacketDispatcher
import app.slots.ui.GameHistoryFragment
import app.sound.SoundGroup
import com.garvirio.gamecommon.baseGame.managers.BaseGameController

/**
 * The lobby as a game module (gid LOBBY): the component the app registers for the lobby, with the
 * common sounds, and the lobby's server events that are not tied to one request: tournaments the
 * server asks the player to join and bank promotions. Observers are the lobby's view models.
 */
class LobbyManager : BaseGameController() {

    override fun init() {
        super.init()
        // 469: connect to tournaments, 474: bank promo details
        registerEvents(this, 469, 474)
    }

    override fun getGidEnum(): EnumRegistry.GameId = EnumRegistry.GameId.LOBBY

    // The lobby has no game screen, history or round of its own.
    override fun getFragmentInstance(): StackAwareFragment? = null

    override fun getGameHistoryFragmentInstance(): GameHistoryFragment? = null

    override fun getGameModelForInit(): AbstractRound? = null

    /**
     * Drops what the lobby keeps of the previous account (called on login), and tells the lobby's
     * view models that the account changed.
     */
    fun reset() {
        clearGameModel()
        clearChatMessages()
        callObservers { (it as? Observer)?.onLogout() }
    }

    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(list: ArrayList<*>) {
        for (tournamentId in list) {
            callObservers { (it as? Observer)?.onTournamentJoinRequested(tournamentId as Long) }
        }
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(promoInfo: PromoInfo) {
        callObservers { (it as? Observer)?.onBankPromoReceived(promoInfo) }
    }

    interface Observer : BaseGameController.GameEvent, BaseGameController.GameEventListener {
        fun onTournamentJoinRequested(tournamentId: Long)
        fun onBankPromoReceived(bankPromoInfoDetails: PromoInfo)
        fun onPlayerPositionChanged(tournamentId: Long, position: Int)
    }

    /** The lobby's sounds are the common ones every group loads. */
    class LobbySounds : SoundGroup() {
        override fun onLoad() {}
    }

    companion object {
        /**
         * Registers the lobby module (AppHelper.launchModuleInitialize(LOBBY) calls this by name).
         */
        @JvmStatic
        fun initializeModule() {
            GameManager2.getInstance().initModule(GamePacketDispatcher(), AppManagers.getInstance().lobbyManager, LobbySounds())
        }
    }
}
