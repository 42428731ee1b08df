/*
 * Holds the state of one table-game round on top of AbstractRound, and answers the base class's
 * queries from its own fields. Callers fill it through addCard, addWinData or addWinDatas and the
 * public fields, and read back derived values such as scatterWinMultiplier, bonusWin and
 * visibleCount, or a SpinHistoryData snapshot from getBetSummary. Three status queries split the
 * status character between them, and setPaused writes bonusMode, which changes how visibleCount is
 * computed.
 */
package game.table

import app.countries.EnumRegistry.Currency
import app.filter.Payout
import app.game.AbstractRound
import app.gamedata.ReelWinData

class GameRound : AbstractRound() {
    var bonusMode = false
    var wildActive = false
    var scatterHit = false
    var retriggered = false
    var multiplier = 0
    var skipAnimation = false
    var pendingWin = 0L

    /**
     * Grid of reelCount (5) rows of cardPoolSize (44) characters each; getSymbolGrid and
     * getBetSummary hand out this same array object.
     */
    var reelStrips = Array(TableConstants.reelCount) { CharArray(TableConstants.cardPoolSize) }

    /**
     * Maps a scatter count to its multiplier; scatterWinMultiplier looks it up with scatters.size
     * as the key.
     */
    var counts = HashMap<Int, Int>()

    /**
     * symbolCount (11) rows of reelCount (5) shorts, returned as the same array object by
     * getReels.
     */
    var symbolMultipliers = Array(TableConstants.symbolCount) { ShortArray(TableConstants.reelCount) }

    /**
     * Holds at most the seven newest cards, oldest first; see addCard.
     */
    val cards = ArrayList<Char>()

    var lastCards = CharArray(TableConstants.reelCount)

    val winDatas = ArrayList<Payout>()

    var scatters = ArrayList<Any>()

    /**
     * Index into bonusMultipliers; the default of -1 makes bonusWin return 0 until a valid index
     * is set.
     */
    var bonusMultiplierId = -1

    var bonusMultipliers = ArrayList<Int>()

    var stats = ReelWinData()

    /** The presenter reads these flags and the bet under the names below. */
    val isBonusOnFlag: Boolean
        get() = isBonusOn()
    val isRetriggered: Boolean
        get() = retriggered
    val isBonusMode: Boolean
        get() = bonusMode
    val pendingBet: Long
        get() = paidAmount

    /** The bet that the Shuffling handlers of ChestGamePresenter.configure pass on. */
    fun eventData(): Long = paidAmount

    override fun isInFreeSpins(): Boolean {
        return bonusOn
    }

    override fun isSettled(): Boolean {
        // A round still in free spins never counts as settled, whatever the base class reports.
        return super.isSettled() && !isInFreeSpins()
    }

    override fun getBetSummary(): SpinHistoryData {
        return SpinHistoryData(
            getSymbolGrid(), bonusOn, pendingAmount, lineCount,
            lastCards, cards.toCharArray(),
            bonusMode, bonusMultipliers
        )
    }

    override fun getSlotCount(): Int {
        return multiplier
    }

    override fun getSymbols(): CharArray {
        return cards.toCharArray()
    }

    override fun getSymbolChar(): Char {
        // Returns the newest card; with no cards, as after clearCards, the index is -1 and the
        // call throws.
        return cards[cards.size - 1]
    }

    override fun getSymbolGrid(): Array<CharArray> {
        return reelStrips
    }

    override fun isDoubled(): Boolean {
        // For any status value exactly one of isDoubled, isExpanded and isCascading is true.
        return status != '\u0000' && status != '\u0006'
    }

    override fun isSplit(): Boolean {
        return skipAnimation
    }

    override fun isExpanded(): Boolean {
        return status == '\u0000'
    }

    override fun isCascading(): Boolean {
        return status == '\u0006'
    }

    override fun isBonusRound(): Boolean {
        // Example: with pendingAmount 0, two scatters give false and three, the scatterThreshold,
        // give true.
        return pendingAmount > 0 || scatters.size >= TableConstants.scatterThreshold
    }

    override fun getActiveBets(): Int {
        return 0
    }

    override fun getReels(): Array<ShortArray> {
        return symbolMultipliers
    }

    override fun setPaused(paused: Boolean) {
            bonusMode = paused
        }

    val visibleCount: Int
        get() {
            // Because setPaused writes bonusMode, pausing switches this to state minus queueSize.
            return if (bonusMode) {
                this.state - this.queueSize
            } else {
                this.state
            }
        }

    fun addCard(c: Char) {
        cards.add(c)
        // Trims to seven: adding an eighth card drops the one at index 0.
        if (cards.size > 7) {
            cards.removeAt(0)
        }
    }

    fun addWinData(winData: Payout, currency: Currency) {
        winData.setCurrency(currency)
        winDatas.add(winData)
    }

    fun addWinDatas(winData: ArrayList<out Payout>, currency: Currency) {
        for (winData1 in winData) {
            winData1.setCurrency(currency)
        }
        winDatas.addAll(winData)
        // Unlike addWinData, this path re-sorts the whole list ascending by cash, so the smallest
        // win comes first.
        if (!winDatas.isEmpty()) {
            winDatas.sortWith(WinComparator())
        }
    }

    fun clearCards() {
        cards.clear()
    }

    fun clearScatters() {
        scatters.clear()
    }

    val scatterWinMultiplier: Int
        get() {
            // A count with no entry in counts yields 0; for example counts {3: 5} with three
            // scatters gives 5.
            val scatterMultiplier: Int? = counts[scatters.size]
            return scatterMultiplier ?: 0
        }

    val bonusWin: Long
        get() {
            // Example: paidAmount 100 and bonusMultipliers[bonusMultiplierId] = 4 give 400; an
            // index out of range gives 0.
            if (bonusMultiplierId >= 0 && bonusMultiplierId < bonusMultipliers.size) {
                val bet = paidAmount
                val bonusMultiplier: Number = bonusMultipliers[bonusMultiplierId]
                return bet * bonusMultiplier.toLong()
            } else {
                return 0
            }
        }

    private class WinComparator : Comparator<Payout?> {
        override fun compare(o1: Payout?, o2: Payout?): Int {
            // A null Payout throws here through the non-null assertions.
            return compareValues(o1!!.cash, o2!!.cash)
        }
    }
}
