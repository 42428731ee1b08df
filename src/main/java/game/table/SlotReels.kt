/*
 * Configures the SlotReel base for this table. The literal 3 is passed as a fixed argument, cell
 * width, spacing and symbol count come from TableConstants, and symbol graphics come from
 * SYMBOL_ATLASES. The spin-stop listener is passed straight through.
 */
package game.table

import app.celebration.SlotReel
import app.celebration.SymbolData
import app.reels.SpinStopListener

class SlotReels(width: Float, height: Float, reelCount: Int, pSymbolsGameInfo: CharArray, emptySymbol: Char, onSpinStop: SpinStopListener) : SlotReel(width, height, reelCount, pSymbolsGameInfo, emptySymbol, 3, TableConstants.cellWidth, TableConstants.cellSpacing, TableConstants.symbolCount, SYMBOL_ATLASES, null, onSpinStop) {

    private val symbolsGameInfo: CharArray = pSymbolsGameInfo

    companion object
    {
        // Each entry pairs an atlas with the index it is registered under, 0 to 10 in array order.
        // The companion holds one array shared by every instance.
        private val SYMBOL_ATLASES = arrayOf(
                SymbolData("images/jbvc_helmet.atlas", 0),
                SymbolData("images/jbvc_sword.atlas", 1),
                SymbolData("images/jbvc_hammer.atlas", 2),
                SymbolData("images/jbvc_axe.atlas", 3),
                SymbolData("images/jbvc_horn.atlas", 4),
                SymbolData("images/jbvc_shield.atlas", 5),
                SymbolData("images/jbvc_warrior.atlas", 6),
                SymbolData("images/jbvc_queen.atlas", 7),
                SymbolData("images/jbvc_king.atlas", 8),
                SymbolData("images/jbvc_wild.atlas", 9),
                SymbolData("images/jbvc_scatter.atlas", 10)
                )
    }
}
