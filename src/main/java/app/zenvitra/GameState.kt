/*
 * Holds the state of one slot round on top of AbstractRound: reel grids, payouts, scatters, a
 * rolling list of card symbols, balance, bet and several flags. Setters store values as given, and
 * getters expose them, often under more than one name. Wins get the currency stamped on them as
 * they are added, and bulk additions leave the list sorted by cash. Derived checks such as isIdle,
 * isRoundFinished and isBonusRound combine these fields with status, pendingAmount and betCount,
 * which come from AbstractRound.
 */
package app.zenvitra

import bonus.BonusInfo
import app.countries.EnumRegistry
import app.filter.Payout
import app.game.AbstractRound

/** The module's round model, as the screen and the game fragment name it. */
typealias ModuleGameModel = GameState

class GameState : AbstractRound() {
    private var autoPlay = false
    private var bonusActive = false
    private var collecting = false
    private var bonusMode = false
    private var currentWin = 0
    private var canRespin = false
    private var bonusBet = 0
    private var timestamp = 0L
    /**
     * Both grids start as one empty char array per reel, with the count taken from
     * SlotConfig.reelCount(). setReels and setBonusReels replace the whole array.
     */
    private var reelGrid = Array(SlotConfig.reelCount()) { charArrayOf() }
    private var bonusReels = Array(SlotConfig.reelCount()) { charArrayOf() }
    /**
     * One row per symbol and one column per reel. getReels() returns this table.
     */
    private var symbolsWinMultiplier = Array(SlotConfig.symbolCount()) { ShortArray(SlotConfig.reelCount()) }
    private var resultRow = CharArray(SlotConfig.reelCount())
    private var wins: ArrayList<Payout> = ArrayList()
    private var scatters: ArrayList<Any?> = ArrayList()
    var bonusInfo = BonusInfo()
    private var balanceValue = 0L
    /**
     * Starts at -1 (no bet), so bet reads -1 until setBet is called.
     */
    private var betValue = -1
    private var profit = 0
    private var freeSpinsTotal = 0L
    private var config = 0L
    var spinInProgress = false

    /** The values the magic-energy GameManager copies in from the server, as the presenter reads them. */
    val balance: Long
        get() = balanceValue
    val bet: Long
        get() = betValue.toLong()
    val betLevel: Long
        get() = bonusBet.toLong()
    val isBonusOnFlag: Boolean
        get() = isBonusOn
    val isPaused: Boolean
        get() = autoPlay

    /**
     * The page-flow handlers read the same values under these names (their load and deal handlers
     * mirror the presenter's SpinStateConfigurer: payouts, bet level, balance, bonus mode).
     */
    val paylines: ArrayList<Payout>
        get() = wins
    val reelCount: Long
        get() = betLevel
    val multiplier: Long
        get() = balance
    val totalWin: Boolean
        get() = bonusMode
    val stake: Boolean
        get() = autoPlay
    val freeSpinsLeft: Long
        get() = freeSpins
    val spinId: Long
        get() = gameCode
    val isBonusAvailable: Boolean
        get() = isRoundFinished
    val lineBet: Boolean
        get() = profit > 0
    val bonusWin: Int
        get() = currentWin

    override fun getSlotCount(): Int = currentWin
    /**
     * Returns the most recently added card. With no cards, the index is -1 and the lookup throws.
     */
    override fun getSymbolChar(): Char = cards[cards.size - 1]
    override fun getSymbolGrid(): Array<CharArray> = reelGrid
    val isFree: Boolean
        get() = bonusOn
    val isRespin: Boolean
        get() = canRespin
    internal val cards: ArrayList<Char> = ArrayList()
    /**
     * Keeps only the seven newest cards. Adding an eighth card removes the one at index 0, so
     * after adding A through H the list holds B through H.
     */
    fun addCard(card: Char) {
        cards.add(card)
        if (cards.size > 7) {
            cards.removeAt(0)
        }
    }


    /**
     * Appends a single payout without sorting. Only addWins re-sorts the list.
     */
    fun addWin(winData: Payout, currency: EnumRegistry.Currency) {
        winData.setCurrency(currency)
        wins.add(winData)
    }



    override fun isExpanded(): Boolean {
        return status == '\u0000'
    }


    /**
     * The currency is set on each incoming payout before the payouts are appended. The whole list
     * is then sorted ascending by cash. For example, existing cash 5 plus new 8 and 2 gives 2, 5,
     * 8.
     */
    fun addWins(winData: ArrayList<Payout>, currency: EnumRegistry.Currency) {
        for (payout in winData) {
            payout.setCurrency(currency)
        }
        wins.addAll(winData)
        if (wins.isNotEmpty()) {

            wins.sortWith(WinComparator())
        }
    }

    override fun isCascading(): Boolean {
        return status == '\u0005'
    }

    fun clearCards() {
        cards.clear()
    }

    fun clearScatters() {
        scatters.clear()
    }

    fun getBonusReels(): Array<CharArray> {
        return bonusReels
    }

    fun getCards(): ArrayList<Char> {
        return cards
    }

    /**
     * True when an amount is pending or when at least three scatters are held. isIdle uses the
     * same three-scatter threshold.
     */
    override fun isBonusRound(): Boolean = pendingAmount > 0 || scatters.size >= 3
    /**
     * In autoplay, queueSize is subtracted from state. Otherwise state is returned as is.
     */
    val remaining: Int
        get() = if (autoPlay) state-queueSize else state
    /**
     * Bonus reels go into the summary only when bonusOn and autoPlay are both set. The cards are
     * copied into a new char array, so later addCard calls do not change a summary that was
     * already built.
     */
    override fun getBetSummary(): HistoryData = HistoryData(
            if (bonusOn && autoPlay) bonusReels else symbolGrid,
            bonusOn,
            pendingAmount,
            lineCount,
            resultRow,
            cards.toCharArray(),
            bonusBet.toLong()
        )
    /**
     * The bonus bet count is used only when enabled and autoPlay are both true. Otherwise betCount
     * is used.
     */
    override fun getActiveBets(): Int = if (enabled && autoPlay) bonusBet else betCount


    fun getResultRow(): CharArray {
        return resultRow
    }

    fun setResultRow(resultRow: CharArray) {
        this.resultRow = resultRow
    }

    fun getScatters(): ArrayList<Any?> {
        return scatters
    }

    override fun getSymbols(): CharArray = cards.toCharArray()

    fun getWins(): ArrayList<Payout> {
        return wins
    }

    /**
     * Orders payouts by cash, smallest first.
     */
    class WinComparator : Comparator<Payout> {
        override fun compare(o1: Payout, o2: Payout): Int {
            return compareValues(o1.cash, o2.cash)
        }
    }

    val isCollecting: Boolean
        get() = collecting
    /**
     * Idle means no wins, not collecting, no active bonus and fewer than three scatters.
     */
    val isIdle: Boolean
        get() = wins.size <= 0 && !collecting && !bonusActive && scatters.size < 3
    val isAutoPlay: Boolean
        get() = autoPlay

    override fun isDoubled(): Boolean {
        return status != '\u0000' && status != '\u0005'
    }

    val isBonusMode: Boolean
        get() = bonusMode
    /**
     * Finished once no bets remain and collecting is off.
     */
    val isRoundFinished: Boolean
        get() = betCount <= 0 && !collecting

    fun isBonusActive(): Boolean {
        return bonusActive
    }

    fun setCollecting(collecting: Boolean) {
        this.collecting = collecting
    }

    fun setCurrentWin(currentWin: Int) {
        this.currentWin = currentWin
    }

    fun setBonusMode(bonusMode: Boolean) {
        this.bonusMode = bonusMode
    }

    fun setBonusBet(bonusBet: Int) {
        this.bonusBet = bonusBet
    }

    /**
     * The paused flag is stored in autoPlay, so isPaused, isAutoPlay, stake and the autoplay
     * branches above all follow this setter.
     */
    override fun setPaused(paused: Boolean) {
        this.autoPlay = paused
    }

    fun setBonusActive(bonusActive: Boolean) {
        this.bonusActive = bonusActive
    }

    fun setHasNextRound(hasNextRound: Boolean) {
        canRespin = hasNextRound
    }

    /**
     * Stores the caller's list itself rather than a copy, so clearScatters also empties the list
     * the caller passed in.
     */
    fun setScatters(pScatters: ArrayList<Any?>) {
        this.scatters = pScatters
    }

    fun setBonusReels(bonusReel: Array<CharArray>) {
        bonusReels = bonusReel
    }

    fun setReels(array: Array<CharArray>) {
        this.reelGrid = array
    }

    fun setSymbolsWinMultiplier(symbolsWinMultiplier: Array<ShortArray>) {
        this.symbolsWinMultiplier = symbolsWinMultiplier
    }

    override fun getReels(): Array<ShortArray> = symbolsWinMultiplier

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setBalance(balance: Long) {
        balanceValue = balance
    }

    /** A bet of -1 stands for no bet. */
    fun setBet(bet: Int) {
        betValue = bet
    }

    fun setProfit(profit: Int) {
        this.profit = profit
    }

    fun setFreeSpinsTotal(freeSpinsTotal: Long) {
        this.freeSpinsTotal = freeSpinsTotal
    }

    fun setConfig(config: Long) {
        this.config = config
    }

    /** The state handlers of the StateDsl form read the bet, balance and last profit as functions. */
    fun currentBet(): Long = bet


    fun lastWin(): Long = profit.toLong()

    fun getFreeSpins(): Long = freeSpins

    /** Cards are drawn until the presenter marks the round complete (isEnabled2). */
    fun isDrawFinished(): Boolean = isEnabled2
}
