/*
 * Wraps gift items for spins, with type marking the current pick. It offers every item regardless
 * of player and no range text.
 */
package app.betting

import app.player.PlayerState

class SpinGroup(val items: Array<GiftItem>?) : JalsaLiaOptions() {

    var type: JalsaLiaData.MoneyType = JalsaLiaData.MoneyType.NONE

    override fun getSpadesRange(playerState: PlayerState?): String {
        return ""
    }

    override fun getAvailableOptions(playerState: PlayerState?): Array<GiftItem>? {
        return items
    }

    /**
     * First item whose type equals type, or null.
     */
    fun findSelectedItem(): GiftItem? {
        return items?.firstOrNull { it.type == type }
    }

    /**
     * Sorts the constructor's array in place by ascending count.
     */
    fun sortItems() {
        if (items != null && items.size > 1) {
            items.sortWith(ByCountComparator())
        }
    }

    class ByCountComparator : Comparator<GiftItem> {
        override fun compare(a: GiftItem, b: GiftItem): Int {
            return a.count.compareTo(b.count)
        }
    }
}
