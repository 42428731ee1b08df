/*
 * Keeps a paged, nick-filtered friend list in sync with the server, ten entries per page. Filter
 * changes and page loads first update the inherited paging state through super. They then send a
 * NickFilterRequest built from the current page, pageSize and filter. Replies arrive through the
 * subscription made in init or through the one-shot listener in fetchFriends. Both routes end in
 * onS_CMD_VIP_SHOP_FRIENDS_LIST, which attaches gift data and publishes the page with its bounds.
 */
package app.lobby.list

import app.betting.JalsaLiaFriendData
import app.filter.PlayersRepository
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import game.network.request.NickFilterRequest

class JalsaLiaFriendsScreen(
        communicationManager: MessageDispatcher,
        dataSource: PlayersRepository
) : PagedDataSource(communicationManager, dataSource) {

    init {
        pageSize = 10
        subscribeToCommands(this, 436)
    }

    override fun applyFilter(newFilter: String) {
        super.applyFilter(newFilter)
        // The request reads page and filter only after super has updated them, so these two lines
        // must stay in this order.
        communicationManager.send(NickFilterRequest(page, pageSize, filter))
    }

    override fun loadMore(newPage: String): Boolean {
        // A request is sent only when super accepts the new page; otherwise nothing is sent and
        // false is returned.
        if (super.loadMore(newPage)) {
            communicationManager.send(NickFilterRequest(page, pageSize, filter))
            return true
        }
        return false
    }

    fun fetchFriends(onDone: () -> Unit) {
        // Calling super instead of the override clears the filter without its extra send, so only
        // the request below goes out.
        super.applyFilter("")
        communicationManager.sendRequest(
                NickFilterRequest(page, pageSize, filter),
                object : ServerCommandListener {
            override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(totalCount: Long, friends: ArrayList<*>) {
                this@JalsaLiaFriendsScreen.onS_CMD_VIP_SHOP_FRIENDS_LIST(totalCount, friends)
                // onDone runs only after the screen's own handler has returned.
                onDone.invoke()
            }
        })
    }

    override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(totalCount: Long, friends: ArrayList<*>) {
        // The unchecked cast relies on every element of the server list being a JalsaLiaFriendData;
        // a wrong element type fails only later, when the loop reads it.
        val vipFriends = friends as ArrayList<JalsaLiaFriendData>
        for (friend in vipFriends) {
            // If dataSource is null, every friend's giftInfo is set to null.
            friend.giftInfo = dataSource?.findPlayer(friend.playerData)
        }
        // For example, a reply of 7 friends with totalCount 42 gives page bounds of 42 total and 7
        // on this page.
        publishItems(vipFriends) { items ->
            pageInfo = (JalsaLiaFriendsData(totalCount, vipFriends.size.toLong(), ArrayList(items)))
        }
    }

    class JalsaLiaFriendsData(
            private val totalCount: Long,
            private val itemsOnPage: Long,
            private val friends: ArrayList<*>
    ) : PageBounds(totalCount, itemsOnPage) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is JalsaLiaFriendsData) {
                return false
            }

            val that = other as JalsaLiaFriendsData?

            if (this.totalCount != that!!.totalCount) {
                return false
            }
            if (this.itemsOnPage != that.itemsOnPage) {
                return false
            }
            return this.friends == that.friends
        }

        /**
         * Hashes the same three fields that equals compares, so equal instances hash alike.
         */
        override fun hashCode(): Int {
            var result = totalCount.hashCode()
            result = 31 * result + itemsOnPage.hashCode()
            result = 31 * result + friends.hashCode()
            return result
        }

        override fun toString(): String {
            return "JalsaLiaFriendsData(totalCount=$totalCount, itemsOnPg=$itemsOnPage, friends=$friends)"
        }

    }

}
