/*
 * Configures a SlotReel for this game, with three as a fixed argument, the ATLASES table and the
 * wild-sticky atlas. bonusMode chooses which symbol set the reel starts with, and applySymbols and
 * applyBonusSymbols switch between the two sets afterwards.
 */
package com.garvirio.casinoGame

import app.cards.table.ReelView
import app.celebration.SlotReel
import app.celebration.SymbolData

class WildStickyReelGame(
    aspectRatio: Float,
    reelProgressW: Float,
    reelProgressH: Int,
    bonusMode: Boolean,
    private val pSymbolsGameInfo: CharArray,
    stickySymbol: Char,
    private val pSymbolsZenviTraInfo: CharArray,
    onSpinStop: (Int, Boolean) -> Unit
) : SlotReel(
    aspectRatio, reelProgressW, reelProgressH,
    if (bonusMode) pSymbolsZenviTraInfo else pSymbolsGameInfo,
    stickySymbol,
    3,
    GameConfig.accessor.getTextSize(),
    GameConfig.accessor.getWidthScale(),
    GameConfig.accessor.getKeyCount(),
    ATLASES,
    "images/wildsticky.atlas",
    onSpinStop
) {

    private val bonusMode: Boolean = bonusMode

    fun applySymbols() {
        // Only this switch commits overlays; applyBonusSymbols changes the symbols without
        // touching them.
        symbols = pSymbolsGameInfo
        (view as ReelView?)?.commitOverlays()
    }

    /** Hides the held-wild overlays, so earlier holds do not carry into the next result. */
    fun hideOverlays() {
        (view as ReelView?)?.hideOverlays()
    }

    fun applyBonusSymbols() {
        symbols = pSymbolsZenviTraInfo
    }

    companion object {
        /**
         * Ten atlases, each paired with its own position, 0 to 9.
         */
        private val ATLASES = arrayOf(
            SymbolData("images/cat.atlas", 0),
            SymbolData("images/scarab.atlas", 1),
            SymbolData("images/cobra.atlas", 2),
            SymbolData("images/eye.atlas", 3),
            SymbolData("images/ibis.atlas", 4),
            SymbolData("images/ankh.atlas", 5),
            SymbolData("images/pyramids.atlas", 6),
            SymbolData("images/wild.atlas", 7),
            SymbolData("images/scatter.atlas", 8),
            SymbolData("images/jackpot.atlas", 9)
        )
    }
}
