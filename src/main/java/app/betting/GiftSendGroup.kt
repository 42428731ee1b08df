/*
 * Wraps status items for game chat gift sending, with status marking the current pick. No range
 * text is offered, and every item is available regardless of player.
 */
package app.betting

import app.countries.EnumRegistry
import app.player.PlayerState

class GiftSendGroup(val index: Int, private val items: Array<StatusItem>?, val time: Long) : JalsaLiaOptions() {

    var status: EnumRegistry.GameId = EnumRegistry.GameId.NONE
    private val collectedStatuses = ArrayList<EnumRegistry.GameId>()

    init {
        vipLevel = JalsaLiaData.MoneyType.GAME_CHAT_GIFT_SEND
    }

    override fun getSpadesRange(playerState: PlayerState?): String {
        return ""
    }

    override fun getAvailableOptions(playerState: PlayerState?): Array<StatusItem>? {
        return items
    }

    /**
     * First item whose status equals status; null when none match or items is null.
     */
    fun findCurrentItem(): PurchaseSource? {
        return items?.find { it.status == status }
    }

    fun getDefaultStatus(): EnumRegistry.GameId {
        return items?.firstOrNull()?.status ?: EnumRegistry.GameId.NONE
    }

    /**
     * Clears and refills one shared list on each call and returns that same instance. A list
     * returned earlier therefore changes on the next call.
     */
    fun collectStatuses(): ArrayList<EnumRegistry.GameId> {
        collectedStatuses.clear()
        items?.let { itemArray ->
            for (item in itemArray) {
                collectedStatuses.add(item.status)
            }
        }
        return collectedStatuses
    }
}
