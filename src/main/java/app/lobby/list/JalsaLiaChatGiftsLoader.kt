/*
 * Loads chat gift entries from the server page by page and publishes them as a list. applyFilter
 * and loadMore send requests with the current page and page size. The reply comes back through the
 * handler for command 441, which first records every attached player in the shared player store
 * and then publishes the gifts, setting pageInfo from the published items.
 */
package app.lobby.list

import app.betting.JalsaLiaChatGifts
import app.filter.PlayersRepository
import game.network.request.IntShortRequest
import app.network.MessageDispatcher

class JalsaLiaChatGiftsLoader(communicationManager: MessageDispatcher, repository: PlayersRepository) :
    PagedDataSource(communicationManager, repository) {

    init {
        // Two entries are requested per page, and both request paths send this value.
        pageSize = 2
        // server command for the vip shop chat gifts response
        subscribeToCommands(this, 441)
    }

    override fun applyFilter(filter: String) {
        super.applyFilter(filter)
        communicationManager.send(IntShortRequest(page, pageSize))
    }

    override fun loadMore(filter: String): Boolean {
        // The base class decides whether another page may be fetched. A request is sent only when
        // it returns true, and the same result goes back to the caller.
        val limitExceeded = super.loadMore(filter)
        if (limitExceeded) {
            communicationManager.send(IntShortRequest(page, pageSize))
            return true
        }
        return false
    }

    override fun onS_CMD_VIP_SHOP_CHAT_GIFTS(timestamp: Long, chatGifts: ArrayList<*>) {
        @Suppress("UNCHECKED_CAST") val chatGifts = chatGifts as ArrayList<JalsaLiaChatGifts>

        // Players are stored before publishing, so anything reacting to the published list can
        // already look them up. A gift with a null player array adds nothing.
        for (jalsaLiaLastGift: JalsaLiaChatGifts in chatGifts) {

            jalsaLiaLastGift.arrayPlayerData?.forEach { playerData ->
                dataSource?.storePlayer(playerData)
            }
        }

        publishItems(chatGifts) { publishedItems ->
            val maxItems = chatGifts.size.toLong()
            pageInfo = (JalsaLiaLastChatGiftsData(timestamp, maxItems, ArrayList(publishedItems.map { it as JalsaLiaChatGifts })))
        }
    }

    /**
     * Page info for this loader. Equality and hash cover all three fields, so two infos with the
     * same counts and equal gift lists compare equal.
     */
    class JalsaLiaLastChatGiftsData(
        private val totalCount: Long,
        private val itemsOnPage: Long,
        private val jalsaLiaLastGifts: ArrayList<JalsaLiaChatGifts>
    ) : PagedDataSource.PageBounds(totalCount, itemsOnPage) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is JalsaLiaLastChatGiftsData) return false

            if (totalCount != other.totalCount) return false
            if (itemsOnPage != other.itemsOnPage) return false
            if (jalsaLiaLastGifts != other.jalsaLiaLastGifts) return false

            return true
        }

        override fun hashCode(): Int {
            var result = totalCount.hashCode()
            result = 31 * result + itemsOnPage.hashCode()
            result = 31 * result + jalsaLiaLastGifts.hashCode()
            return result
        }

        override fun toString(): String {
            return "JalsaLiaLastChatGiftsData(totalCount=$totalCount, itemsOnPg=$itemsOnPage, jalsaLiaLastGifts=$jalsaLiaLastGifts)"
        }
    }
}
