/*
 * Fetches paged jackpot rankings for one request id and keeps the latest reply in the base view
 * model's pending slot. loadJackpots records the id and asks for page 1. Load-more calls and
 * replies for any other id are ignored, so a stale reply cannot overwrite newer data.
 */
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

    /**
     * Holds the id of the latest loadJackpots call; it guards both paging and replies.
     */
    private var currentRequestId: Long = 0

    init {
        communicationManager.registerDefaultListener(887, this)
    }

    fun loadJackpots(requestId: Long){
        currentRequestId = requestId
        pageNumber = 1L
        communicationManager.sendRequest(DualIdRequest(requestId, pageNumber), this)
    }

    fun loadMoreJackpots(requestId: Long) {
        if (currentRequestId != requestId) return

        // Paging needs a first reply in pending, which gives the page count.
        val jackpot = pending as Jackpot? ?: return

        if (jackpot.page < jackpot.pageTotal) {
            val nextPage = jackpot.page + 1
            // Example: page 2 of 5 asks for page 3; coerceAtMost caps the result at pageTotal.
            pageNumber = nextPage.toLong().coerceAtMost(jackpot.pageTotal.toLong())
            communicationManager.sendRequest(DualIdRequest(requestId, pageNumber), this)
            state.value = LobbyViewModel.UiState.Idle
        }
    }

    override fun onS_CMD_JACKPOTS(origin: ServerRequest?, data: Jackpot?) {
        val request = origin as DualIdRequest
        // firstId carries the request id that loadJackpots or loadMoreJackpots sent.
        if (currentRequestId != request.firstId) return

        syncPlayers(
            list = data?.items,
            createData = { pending = data },
            createPlayer = { item ->
                Player().apply {
                    nick = item.nick
                    id = item.id
                    vipLevel = VipLevel.fromId(item.level)
                    visibility = VipLevel.fromId(item.level)
                }
            }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters so replies stop reaching a cleared model.
        communicationManager.unregisterListener(this)
    }

}
