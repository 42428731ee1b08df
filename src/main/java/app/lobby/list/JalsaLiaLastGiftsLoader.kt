/*
 * Loads the latest sent and received gifts in pages of twelve and publishes them, keeping separate
 * counts for each direction. applyFilter requests the current page, while loadMore advances page
 * and offset itself and then requests the next one. The reply for command 438 stores each gift's
 * player in the shared player store and keeps the returned value on the gift. It then publishes
 * the list and records the counts in pageInfo. refreshOnGiftUpdate reads those counts back to
 * decide whether one more page is worth fetching.
 */
package app.lobby.list

import app.betting.JalsaLiaLastGift
import app.filter.PlayersRepository
import game.network.request.IntShortRequest2
import app.network.MessageDispatcher

class JalsaLiaLastGiftsLoader(communicationManager: MessageDispatcher, repository: PlayersRepository) :
    PagedDataSource(communicationManager, repository) {

    init {
        pageSize = 12
        // server command for the vip shop last gifts response
        subscribeToCommands(this, 438)
    }

    /**
     * A direction may have more only if its last page came back full and the offset is still under
     * its total. With pageSize 12, offset 12 and a total of 30, a page of 12 gives true and a page
     * of 7 gives false.
     */
    private fun canLoadMore(totalCount: Long, itemsOnPage: Long): Boolean {
        return itemsOnPage == pageSize.toLong() && offset < totalCount
    }

    override fun applyFilter(filter: String) {
        super.applyFilter(filter)
        communicationManager.send(IntShortRequest2(page, pageSize))
    }

    override fun loadMore(filter: String): Boolean {
        // Unlike the base class, this checks no limit. Page and offset always advance by one page,
        // the list is put in the Loading state, a request goes out, and true is returned.
        page++
        offset += pageSize

        liveResults.value = PagedDataSource.LoadState.Loading

        communicationManager.send(IntShortRequest2(page, pageSize))
        return true
    }

    fun refreshOnGiftUpdate(lastGiftType: JalsaLiaLastGift.GiftType) {
        // The cast accepts null, which skips the refresh, but any other non-null page info type
        // throws ClassCastException.
        val data = pageInfo as JalsaLiaLastGiftsData?
        if (data != null) {
            // Because && binds tighter than ||, each gift type is checked only against its own
            // direction's counts.
            val shouldLoad = JalsaLiaLastGift.GiftType.RECEIVED == lastGiftType &&
                    canLoadMore(data.totalReceiveCount, data.itemsOnPageReceive) ||
                    JalsaLiaLastGift.GiftType.SEND == lastGiftType &&
                    canLoadMore(data.totalSendCount, data.itemsOnPageSend)
            if (shouldLoad) {
                loadMore()
            }
        }
    }

    override fun onS_CMD_VIP_SHOP_LAST_GIFTS(
        timestamp: Long,
        totalSendCount: Long,
        itemsOnPageReceive: Int,
        itemsOnPageSend: Int,
        arrayListLastGifts: ArrayList<*>
    ) {
        @Suppress("UNCHECKED_CAST") val arrayListLastGifts = arrayListLastGifts as ArrayList<JalsaLiaLastGift>

        for (jalsaLiaLastGift: JalsaLiaLastGift in arrayListLastGifts) {

            jalsaLiaLastGift.playerData?.let {
                // The value returned by the player store replaces the gift's reward. A gift
                // without player data keeps its reward unchanged.
                jalsaLiaLastGift.reward = dataSource?.storePlayer(it)
            }
        }

        publishItems(arrayListLastGifts) { publishedItems ->
            pageInfo = (
                JalsaLiaLastGiftsData(
                    timestamp,
                    itemsOnPageReceive.toLong(), totalSendCount, itemsOnPageSend.toLong(),
                    ArrayList(publishedItems.map { it as JalsaLiaLastGift })
                )
            )
        }
    }

    /**
     * The base bounds get the sums of both directions. For example, 40 received plus 30 sent gives
     * a total of 70, and 12 plus 5 items gives 17 on the page.
     */
    class JalsaLiaLastGiftsData(
        val totalReceiveCount: Long,
        val itemsOnPageReceive: Long,
        val totalSendCount: Long,
        val itemsOnPageSend: Long,
        private val jalsaLiaLastGifts: ArrayList<JalsaLiaLastGift>
    ) : PagedDataSource.PageBounds(
        totalReceiveCount + totalSendCount,
        itemsOnPageReceive + itemsOnPageSend
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is JalsaLiaLastGiftsData) return false

            if (totalReceiveCount != other.totalReceiveCount) return false
            if (itemsOnPageReceive != other.itemsOnPageReceive) return false
            if (totalSendCount != other.totalSendCount) return false
            if (itemsOnPageSend != other.itemsOnPageSend) return false
            if (jalsaLiaLastGifts != other.jalsaLiaLastGifts) return false

            return true
        }

        override fun hashCode(): Int {
            var result = totalReceiveCount.hashCode()
            result = 31 * result + itemsOnPageReceive.hashCode()
            result = 31 * result + totalSendCount.hashCode()
            result = 31 * result + itemsOnPageSend.hashCode()
            result = 31 * result + jalsaLiaLastGifts.hashCode()
            return result
        }

        override fun toString(): String {
            return "JalsaLiaLastGiftsData(totalReceiveCount=$totalReceiveCount, itemsOnPgReceive=$itemsOnPageReceive, totalSendCount=$totalSendCount, itemsOnPgSend=$itemsOnPageSend, jalsaLiaLastGifts=$jalsaLiaLastGifts)"
        }
    }
}
