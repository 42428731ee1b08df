/*
 * Holds a round of type AbstractRound and forwards the members below to it, so callers can use the
 * round through the ModuleGameModel interface while a subclass replaces single answers. Reads and
 * writes reach the wrapped round, not the state this object inherits from AbstractRound;
 * chatPartnerId is the one value kept here. The short alias methods near the top call the
 * overridable forwards, such as recordHistory, trimHistory, addBet and setPot, rather than the
 * wrapped round, so a subclass that overrides a forward also changes its alias. reset restores the
 * wrapped round and then sets the currency through the overridable setCurrency.
 */
package app.game

import app.countries.EnumRegistry
import app.player.ChatMessageFactory
import app.player.Player
import app.slots.ui.GameHistoryFragment

/**
 * The wrapped round is fixed at construction and never replaced; getWrappedModel hands it out.
 */
open class GameModelWrapper constructor (private val currentModuleGameModel: AbstractRound) : AbstractRound(), game.ModuleGameModel {

    // The names BaseGameManager and GameCommandManager use for the wrapped round's members.
    /** The player of the private chat; 0 (none) until set. */
    var chatPartnerId: Long = 0L

    /**
     * Goes through the recordHistory override below, which passes the message to the wrapped
     * round.
     */
    fun addChatMessage(message: ChatMessageFactory.ChatMessage) = recordHistory(message)

    fun clearChatMessages() = clearHistory()

    /**
     * clearPrivateMessages and removeChatMessages both end in trimHistory; the Short count is
     * widened to Int, so 5 stays 5.
     */
    fun clearPrivateMessages(count: Int) = trimHistory(count)

    fun removeChatMessages(count: Short) = trimHistory(count.toInt())

    fun addPlayer(player: Player) = addBet(player)

    /**
     * A null player is passed on to removeBet unchanged.
     */
    fun removePlayer(player: Player?) = removeBet(player)

    /**
     * Calls the wrapped round directly instead of an override here, so a subclass cannot intercept
     * the pause flag.
     */
    fun setGamePlayStopped(stopped: Boolean) = currentModuleGameModel.setPaused(stopped)

    /**
     * The jackpot alias writes the pot and the balance alias writes the paid amount, both through
     * their forwards.
     */
    fun setJackpotValue(value: Long) = setPot(value)

    fun setBalance(balance: Long) = setPaidAmount(balance)

    /**
     * Visibility is mapped onto the enabled flag, which the wrapped round stores.
     */
    override fun setVisible(visible: Boolean) = setEnabled(visible)

    // A spin may be sent while the round is not shown from a history: 13 shows it, each status (3)
    // hides it again (GameCommandManager.onValue), as the status handlers' isEnabled2 checks read it.
    override fun canPlay(): Boolean = !currentModuleGameModel.isEnabled2()

    override fun getBetCount(): Int = currentModuleGameModel.getBetCount()

    override fun isInFreeSpins(): Boolean = currentModuleGameModel.isInFreeSpins()

    override fun getWinAmount(): Long = currentModuleGameModel.getWinAmount()

    override val availableCash: Long get() = currentModuleGameModel.availableCash

    override fun canPay(forPayout: Boolean): Boolean = currentModuleGameModel.canPay(forPayout)

    override val reservedCash: Long get() = currentModuleGameModel.reservedCash

    override fun getDrawIndex(): Long = currentModuleGameModel.getDrawIndex()

    @Suppress("UNCHECKED_CAST")
    override fun getBetsById(): HashMap<Long, Player> = currentModuleGameModel.getBetsById() as HashMap<Long, Player>

    override fun addCancel(gameHistory: GameHistoryFragment.HistoryItem) {
        currentModuleGameModel.addCancel(gameHistory)
    }

    override fun clearBets() {
        currentModuleGameModel.clearBets()
    }

    override fun clearHistory() {
        currentModuleGameModel.clearHistory()
    }

    override fun getCancelsById() = currentModuleGameModel.getCancelsById()

    override fun getCurrency(): EnumRegistry.Currency = currentModuleGameModel.getCurrency()

    override fun hasFreeSpins(): Boolean = currentModuleGameModel.hasFreeSpins()

    override fun getLineCount(): Long = currentModuleGameModel.getLineCount()

    override fun getStatus(): Char = currentModuleGameModel.getStatus()

    override fun getGid(): Long = currentModuleGameModel.getGid()

    override fun getHistory() = currentModuleGameModel.getHistory()

    override fun hasUnlimitedCash(): Boolean = currentModuleGameModel.hasUnlimitedCash()

    override fun getJackpotLabel(): String = currentModuleGameModel.getJackpotLabel()

    override fun getPendingAmount(): Long = currentModuleGameModel.getPendingAmount()

    override fun getRoundId(): Long = currentModuleGameModel.getRoundId()

    override fun setPaidAmount(amount: Long) = currentModuleGameModel.setPaidAmount(amount)

    override fun recordHistory(pMessage: ChatMessageFactory.ChatMessage) {
        currentModuleGameModel.recordHistory(pMessage)
    }

    override fun setActiveBets(pActiveBets: Int) {
        currentModuleGameModel.setActiveBets(pActiveBets)
    }

    /**
     * Calls made on the returned round bypass any override in this class or a subclass.
     */
    fun getWrappedModel(): AbstractRound {
        return currentModuleGameModel
    }

    override fun isSettled(): Boolean = currentModuleGameModel.isSettled()

    // Reads the wrapped model's field directly.
    override fun getState(): Int = currentModuleGameModel.state

    override fun setPendingAmount(amount: Long) {
        currentModuleGameModel.setPendingAmount(amount)
    }

    override fun setFreeSpins(pSpins: Long) {
        currentModuleGameModel.setFreeSpins(pSpins)
    }

    override fun isOpen(): Boolean = currentModuleGameModel.isOpen()

    override val totalCash: Long get() = currentModuleGameModel.totalCash

    override fun isLocked(): Boolean = currentModuleGameModel.isLocked()

    /**
     * Several getters here read the wrapped round's properties instead of calling its getters.
     */
    override fun getPaidAmount(): Long = currentModuleGameModel.paidAmount

    override fun clearFreeSpins() {
        currentModuleGameModel.clearFreeSpins()
    }

    override fun setWinAmount(pWinAmount: Long) {
        currentModuleGameModel.setWinAmount(pWinAmount)
    }

    override fun setCurrency(pCurrency: EnumRegistry.Currency) {
        currentModuleGameModel.setCurrency(pCurrency)
    }

    override fun getActiveBets(): Int = currentModuleGameModel.activeBets

    override fun hasBet(playerId: Long): Boolean = currentModuleGameModel.hasBet(playerId)

    override fun setPot(pPot: Long) {
        currentModuleGameModel.setPot(pPot)
    }

    override fun getGameCode(): Long = currentModuleGameModel.gameCode

    override fun getGameType(): EnumRegistry.GameId = currentModuleGameModel.getGameType()

    override fun setGameCode(pCode: Long) {
        currentModuleGameModel.setGameCode(pCode)
    }

    override fun removeBet(bet: Player?) {
        currentModuleGameModel.removeBet(bet)
    }

    override fun isFinished(): Boolean = currentModuleGameModel.finished

    /**
     * Resets the wrapped round first, then sets the currency to DOLLARS; a subclass that sets its
     * own currency after calling this has the last word.
     */
    override fun reset() {
        currentModuleGameModel.reset()
        // Goes through setCurrency, so an override of setCurrency also runs here.
        setCurrency(EnumRegistry.Currency.DOLLARS)
    }

    override fun isCompleted(): Boolean = currentModuleGameModel.isCompleted

    override fun getStatusText(): String = currentModuleGameModel.getStatusText()

    override fun getLastSpinId(): Long = currentModuleGameModel.getLastSpinId()

    override fun setLocked(pLocked: Boolean) {
        currentModuleGameModel.setLocked(pLocked)
    }

    override fun trimHistory(lastCount: Int) {
        currentModuleGameModel.trimHistory(lastCount)
    }

    override fun setState(pState: Int) {
        currentModuleGameModel.setState(pState)
    }

    override fun setFinished(pFinished: Boolean)  {
        currentModuleGameModel.setFinished(pFinished)
    }

    override fun getReels(): Array<ShortArray> = currentModuleGameModel.getReels()

    override fun isReady(): Boolean = currentModuleGameModel.isReady()

    override fun setEnabled(pEnabled: Boolean) {
        currentModuleGameModel.setEnabled(pEnabled)
    }

    override fun saveBet(playerId: Long) {
        currentModuleGameModel.saveBet(playerId)
    }

    override fun getJackpotAmount(): Long = currentModuleGameModel.getJackpotAmount()

    override fun isFreeSpinsMode(): Boolean = currentModuleGameModel.isFreeSpinsMode()

    override fun getMinBetValue(): Long = currentModuleGameModel.getMinBetValue()

    override fun addBet(pPlayer: Player) {
        currentModuleGameModel.addBet(pPlayer)
    }

    override fun clearCancels() {
        currentModuleGameModel.clearCancels()
    }
}
