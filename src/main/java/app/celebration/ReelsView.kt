/*
 * Forwards reel commands to a WinAmountPanel held as the view, addressing items by index;
 * showReels lays out one item per stored Vector22 point. A null view makes each call a no-op, and
 * a view of any other type makes the cast throw.
 */
package app.celebration

import app.cards.table.WinAmountPanel
import app.player.Vector22

/** Presentation entity for a column of win-amount reels. */
open class ReelsView(
    private val viewWidth: Float,
    private val viewHeight: Float,
    val reelsWidth: Float,
    val reelsHeight: Float,
    reelsArray: java.util.ArrayList<Vector22>
) : Entity(0f, 0f, viewWidth, viewHeight) {

    fun clearReels() { (view as WinAmountPanel?)?.hideItems() }

    fun showReels() {
        for (item in reelsArray) {
            (view as WinAmountPanel?)?.addItem(item.x.toFloat(), item.y.toFloat())
        }
    }

    fun spinReel(i: Int, symbolCode: Int, animating: Boolean) {
        (view as WinAmountPanel?)?.setItemSlot(i, symbolCode, animating)
    }

    fun setReelStopped(i: Int, stopped: Boolean) {
        (view as WinAmountPanel?)?.setItemFrameVisible(i, stopped)
    }

    fun setReelSymbol(i: Int, symbolCode: Int) {
        (view as WinAmountPanel?)?.setItemColor(i, symbolCode)
    }

    fun showWin(i: Int, formattedWin: String, symbolCode: Int = 2) {
        (view as WinAmountPanel?)?.showAmount(i, symbolCode, formattedWin)
    }

    /**
     * Holds the caller's list itself, so points added to it later are laid out by the next
     * showReels.
     */
    private val reelsArray = reelsArray
}
