/*
 * Holds the client-side state of one table game round on top of AbstractRound: drawn cards, card
 * grids, wins, wild and scatter lists, and flags. Wins come in through addWin or addWins, and both
 * stamp each payout with the currency. addWins also sorts the whole list by ascending cash. The
 * overridden getters answer the base class from these fields, and getBetSummary packs them into
 * one WildHoldResult. autoStart is written only by setPaused, and it decides which grid, bet count
 * and remaining count are reported.
 */
package com.garvirio.casinoGame

import app.casino.events.CardDrawData
import app.countries.EnumRegistry.Currency
import app.filter.Payout
import app.game.AbstractRound
import app.settings.ItemOnReel

class TableGameState : AbstractRound() {
    var timestamp: Long = 0

    var autoStart: Boolean = false
        private set

    var bonusWin: Int = 0

    var pendingWin: Boolean = false

    var bonusPending: Boolean = false

    var lastWin: CardDrawData = CardDrawData()

    var cardGrid: Array<CharArray> = Array(GameConfig.accessor.spacing) { CharArray(GameConfig.accessor.buttonWidth) }

    var cardGridCopy: Array<CharArray> = Array(GameConfig.accessor.spacing) { CharArray(GameConfig.accessor.buttonWidth) }

    var symbolMultipliers: Array<ShortArray> = Array(GameConfig.accessor.keyCount) { ShortArray(GameConfig.accessor.spacing) }

    var cardsBuffer: CharArray = CharArray(GameConfig.accessor.spacing)

    var winMultiplier: Int = 0

    var skipAnimation: Boolean = false

    val winDataList: ArrayList<Payout> = ArrayList<Payout>()

    var wildsList: ArrayList<ItemOnReel> = ArrayList<ItemOnReel>()

    var scatterList: ArrayList<ItemOnReel> = ArrayList<ItemOnReel>()

    var bonusList: ArrayList<ItemOnReel> = ArrayList<ItemOnReel>()

    var roundFinished: Boolean = false

    val cards: ArrayList<Char> = ArrayList<Char>()

    /** Values JBGSGameManager copies in from the server: the info's table, the win. */
    var gameParameters: Long = 0

    var amount: Long = 0

    /** Free spins played (-1 for none) and the count a bonus started with. */
    var freeSpinsPlayed: Int = -1

    var initialFreeSpins: Long = 0

    fun getFreeSpins(): Long = freeSpins

    /**
     * The result's wilds to hold: all of them are held (scatterList) and, as this spin's, shown
     * as held (bonusList, cleared when the next spin is done).
     */
    fun addStickyWilds(wilds: ArrayList<ItemOnReel>) {
        scatterList.addAll(wilds)
        bonusList.addAll(wilds)
    }

    fun addCard(card: Char) {
        cards.add(card)

        // Keep only the last 7 cards
        if (cards.size > 7) {
            // Only one card is removed per call, which is enough because each call adds exactly
            // one card.
            cards.removeAt(0)
        }
    }

    fun addWin(winData: Payout, currency: Currency) {
        winData.setCurrency(currency)
        winDataList.add(winData)
    }

    fun addWins(winData: java.util.ArrayList<Payout>, currency: Currency) {
        for (index in winData.indices) {
            val win = winData[index]
            win.setCurrency(currency)
        }
        // Existing entries are sorted together with the new ones, whereas addWin alone appends
        // without sorting.
        this.winDataList.addAll(winData)
        if (!winDataList.isEmpty()) {
            winDataList.sortWith(WinDataComparator())
        }
    }

    fun clearCards() {
        cards.clear()
    }

    override fun getReels(): Array<ShortArray> {
        return this.symbolMultipliers
    }


    override fun getSymbols(): CharArray {
        return cards.toCharArray()
    }

    override fun getSymbolChar(): Char {
        // Returns the newest card and needs at least one card, because an empty list makes the
        // index -1 and the call throws.
        return cards[cards.size - 1]
    }


    override fun getSymbolGrid(): Array<CharArray> {
        return cardGrid
    }

    override fun setPaused(flag: Boolean) {
        autoStart = flag
    }

    override fun getSlotCount(): Int {
        return winMultiplier
    }

    override fun getBetSummary(): WildHoldResult {
        // The copy grid is reported only when both bonusOn and autoStart hold. Cards, bonusList
        // and scatterList are passed as new arrays, while the grids and cardsBuffer are passed as
        // the same objects.
        return WildHoldResult(
            if (bonusOn && autoStart) cardGridCopy else symbolGrid,
            bonusOn,
            pendingAmount,
            lineCount,
            cardsBuffer,
            cards.toCharArray(),
            bonusWin.toLong(),
            bonusList.toTypedArray(),
            scatterList.toTypedArray()
        )
    }

    override fun isDoubled(): Boolean {
        // Status 0 is isExpanded and status 5 is isCascading, so exactly one of these three checks
        // is true for any status.
        return status != 0.toChar() && status != 5.toChar()
    }

    override fun isSplit(): Boolean {
        return this.skipAnimation
    }

    override fun isExpanded(): Boolean {
        return status == 0.toChar()
    }

    override fun isCascading(): Boolean {
        return status == 5.toChar()
    }

    override fun isInFreeSpins(): Boolean {
        return bonusOn
    }

    override fun isBonusRound(): Boolean {
        // For example, no pending amount with three wilds still counts as a bonus round.
        return pendingAmount > 0 || wildsList.size >= 3
    }

    override fun getActiveBets(): Int {
        return if (enabled && autoStart) bonusWin else betCount
    }

    fun getRemaining(): Int {
        // With autoStart set, state 10 and queueSize 3 give 7; without autoStart the result is 10.
        return if (autoStart) state - queueSize else state
    }


    val isIdle: Boolean
        get() = winDataList.size <= 0 && !pendingWin && !bonusPending


    val hasNoPendingWin: Boolean
        get() = betCount <= 0 && !pendingWin
}
