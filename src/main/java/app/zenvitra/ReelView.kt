/*
 * Builds one slot reel that can switch between a base symbol strip and a bonus symbol strip. The
 * constructor gives SlotReel the bonus strip when bonusMode is set and the base strip otherwise.
 * It keeps both strips, so showBaseSymbols and showBonusSymbols can swap the reel's symbols later.
 * Every reel draws its symbol images from one shared atlas list.
 */
package app.zenvitra

import app.cards.table.ReelView as TableReelView
import app.celebration.SlotReel
import app.celebration.SymbolData
import app.reels.SpinStopListener

class ReelView(
    x: Float,
    y: Float,
    index: Int,
    bonusMode: Boolean,
    pSymbolsGameInfo: CharArray,
    pSymbolsZenviTraInfo: CharArray,
    defaultSymbol: Char,
    onSpinStop: SpinStopListener,
) : SlotReel(
    x, y,
    index,
    if (bonusMode) pSymbolsZenviTraInfo else pSymbolsGameInfo,
    defaultSymbol,
    3,
    ReelConfig.WIDTH,
    ReelConfig.HEIGHT,
    ReelConfig.SPACING.toInt(),
    atlasFiles,
    null,
    onSpinStop
) {

    /**
     * Both strips are stored as the caller's arrays, not copies, so later changes to those arrays
     * show on the reel.
     */
    private val symbolsGameInfo: CharArray = pSymbolsGameInfo
    private val bonusSymbolsGameInfo: CharArray = pSymbolsZenviTraInfo

    fun showBaseSymbols() {
        // The view must be null or a table ReelView, since the cast throws for any other type;
        // only the switch to the base strip commits overlays.
        symbols = symbolsGameInfo
        (view as TableReelView?)?.commitOverlays()
    }

    fun showBonusSymbols() {
        symbols = bonusSymbolsGameInfo
    }

    companion object {
        /**
         * Each entry's index equals its position in the array, from 0 to 20.
         */
        private val atlasFiles = arrayOf(
            SymbolData("images/jbme_10.atlas", 0),
            SymbolData("images/jbme_j.atlas", 1),
            SymbolData("images/jbme_q.atlas", 2),
            SymbolData("images/jbme_k.atlas", 3),
            SymbolData("images/jbme_a.atlas", 4),
            SymbolData("images/jbme_fan.atlas", 5),
            SymbolData("images/jbme_gold.atlas", 6),
            SymbolData("images/jbme_ying.atlas", 7),
            SymbolData("images/jbme_scatter.atlas", 8),
            SymbolData("images/jbme_lady_bottom.atlas", 9),
            SymbolData("images/jbme_lady_center.atlas", 10),
            SymbolData("images/jbme_lady_top.atlas", 11),
            SymbolData("images/jbme_fan_bottom.atlas", 12),
            SymbolData("images/jbme_fan_center.atlas", 13),
            SymbolData("images/jbme_fan_top.atlas", 14),
            SymbolData("images/jbme_gold_bottom.atlas", 15),
            SymbolData("images/jbme_gold_center.atlas", 16),
            SymbolData("images/jbme_gold_top.atlas", 17),
            SymbolData("images/jbme_ying_bottom.atlas", 18),
            SymbolData("images/jbme_ying_center.atlas", 19),
            SymbolData("images/jbme_ying_top.atlas", 20)
        )
    }
}
