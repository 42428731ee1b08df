package app.jackpot

import app.countries.EnumRegistry.VipLevel
import app.lobby2.LobbyViewModel
import app.network.MessageDispatcher
import app.network.ServerRequest
import app.player.Jackpot
import app.player.Player
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import game.network.request.DualIdRequest

class JackpotsLoader (
    private val accountsManager: PlayerSocialManager,
    private val communicationManager: MessageDispatcher
) : LobbyViewModel(accountsManager, communicationManager) {

    private var currentRequestId: Long = 0

    init {
        // Listens for server messages of type 887; the listener is removed again in release.
        communicationManager.registerDefaultListener(887, this)
    }

    fun loadJackpots(requestId: Long){
        currentRequestId = requestId
        mode = 1L
        communicationManager.sendRequest(DualIdRequest(requestId, mode), this)
    }

    fun loadMoreJackpots(requestId: Long) {
        // Only the newest request may page; a late call for an older id is ignored.
        if (currentRequestId != requestId) return

        val jackpot = payload as Jackpot? ?: return

        // Paging stops on the last page, and also while no page has been stored yet.
        if (jackpot.page < jackpot.pageTotal) {
            val nextPage = jackpot.page + 1
            // Mode carries the page number, kept at or below pageTotal; loadJackpots uses 1 for
            // the first page.
            mode = nextPage.toLong().coerceAtMost(jackpot.pageTotal.toLong())
            communicationManager.sendRequest(DualIdRequest(requestId, mode), this)
            state.n(LobbyViewModel.UiState.Idle)
        }
    }

    override fun onS_CMD_JACKPOTS(origin: ServerRequest?, data: Jackpot?) {
        val request = origin as DualIdRequest
        // Answers to superseded requests are dropped so an older group cannot overwrite the
        // current list.
        if (currentRequestId != request.firstId) return

        syncPlayers(
            players = data?.items,
            commit = { payload = data },
            convertToPlayer = { item ->
                Player().apply {
                    nick = item.nick
                    id = item.id
                    // Both vipLevel and rank come from the same levelId.
                    vipLevel = VipLevel.fromId(item.levelId)
                    rank = VipLevel.fromId(item.levelId)
                }
            }
        )
    }

    override fun release() {
        super.release()
        communicationManager.unregisterListener(this)
    }

}
