/*
 * Holds the mutable state of one game round (amounts, counters, flags, a bet map keyed by player
 * id, a cancel map keyed by game id and a capped message history) and answers the RoundState,
 * ReelInfo and RoundContext queries from it. Most queries read these fields directly, while reel
 * and symbol queries pass this round to RoundHelper's static methods. reset() puts the counters
 * back to -1 sentinels and clears the round-id override, so getRoundId falls back to the draw
 * index until saveBet sets one. isSettled, isCompleted, isFreeSpinsMode and canPay all derive from
 * activeBets and state, so set those through setActiveBets and setState before querying.
 */
package app.game;

import app.text.MessageFilter;
import app.countries.EnumRegistry;
import app.player.ChatMessageFactory;
import app.player.Player;
import app.slots.ui.GameHistoryFragment;
import app.util.AppHelper;
import app.util.IdCodec;
import app.util.ValidationPatterns;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractRound implements RoundState, ReelInfo, RoundContext {
    /**
     * Combined with getRoundId in getJackpotAmount.
     */
    protected long pot;
    protected long paidAmount;
    /**
     * Also serves as the round id whenever roundOverride is -1.
     */
    protected long drawIndex;
    protected long lineCount;
    protected long pendingAmount;
    protected long freeSpins;
    protected char status;
    /**
     * Reset to -1; any positive value makes hasUnlimitedCash true and so blocks canPay, while zero
     * or more (with state also zero or more) makes isFreeSpinsMode true.
     */
    protected int activeBets;
    protected int queueSize;
    /**
     * Reset to -1; isCompleted needs it to be non-zero and isFreeSpinsMode needs it to be zero or
     * more.
     */
    protected int state;
    protected long lastSpinId;
    protected boolean enabled = true;
    protected boolean locked = false;
    protected boolean finished = false;
    protected boolean bonusOn = false;
    protected long winAmount = 0L;
    protected long gameCode = 0L;

    /**
     * -1 is the sentinel for "no override"; saveBet writes it and reset restores it.
     */
    protected long roundOverride = -1;
    protected EnumRegistry.Currency currency = EnumRegistry.Currency.DOLLARS;
    /**
     * Raw map from player id to Player, filled by addBet and emptied by removeBet and clearBets;
     * its size is getBetCount.
     */
    private HashMap betsById = new HashMap();
    /**
     * Raw map from the history item's game id to the item, so a second cancel for the same game
     * replaces the first.
     */
    private HashMap cancelsById = new HashMap();
    /**
     * Chat messages kept by recordHistory, oldest first and at most 100 long.
     */
    private ArrayList history = new ArrayList();

    @Override
    public int getState() {
        return this.state;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public void setPendingAmount(long pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setFreeSpins(long freeSpins) {
        this.freeSpins = freeSpins;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public int getBetCount() {
        return this.betsById.size();
    }

    @Override
    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public boolean isInFreeSpins() {
        return this.bonusOn;
    }

    @Override
    public long getPaidAmount() {
        return this.paidAmount;
    }

    @Override
    public void clearFreeSpins() {
        this.freeSpins = 0L;
    }

    @Override
    public long getWinAmount() {
        return this.winAmount;
    }

    @Override
    public boolean isSettled() {
        // After reset, activeBets and state are both -1, so isFreeSpinsMode is false and a round
        // with zero paid and pending counts as settled. With activeBets 0 and state 0 the same
        // amounts are not settled.
        return getTotalCash() == 0L && !isFreeSpinsMode();
    }

    @Override
    public long getAvailableCash() {
        // The game id comes from gameCode through getGid, so this is 1 only when that decoded id
        // equals roulette's id and 10 for every other game.
        return (getGid() == EnumRegistry.GameId.ROULETTE.getId()) ? 1L : 10L;
    }

    @Override
    public boolean canPay(boolean roundIsOver) {
        // Paying needs the round to be over and activeBets to be zero or less; for example 3
        // active bets gives false even when roundIsOver is true.
        return (roundIsOver && !hasUnlimitedCash());
    }

    @Override
    public void setWinAmount(long winAmount) {
        this.winAmount = winAmount;
    }

    @Override
    public long getReservedCash() {
        return 0L;
    }

    @Override
    public long getDrawIndex() {
        return this.drawIndex;
    }

    public void addCancel(GameHistoryFragment.HistoryItem entry) {
        this.cancelsById.put(entry.getGameId(), entry);
    }

    public void addBet(Player player) {
        this.betsById.put(player.getId(), player);
    }

    public void clearCancels() {
        this.cancelsById.clear();
    }

    public void clearHistory() {
        this.history.clear();
    }

    public int getLineIndex() {
        return RoundHelper.getLineIndex(this);
    }

    public char[] getSymbols() {
        return RoundHelper.getSymbols(this);
    }

    public HashMap getCancelsById() {
        return this.cancelsById;
    }

    public SlotSpinData getBetSummary() {
        return RoundHelper.getBetSummary(this);
    }

    @Override
    public EnumRegistry.Currency getCurrency() {
        return this.currency;
    }

    public boolean isBonusOn() {
        return this.bonusOn;
    }

    @Override
    public boolean hasUnlimitedCash() {
        return (this.activeBets > 0);
    }

    public char getDefaultSymbol() {
        return RoundHelper.getDefaultSymbol(this);
    }

    public int getSlotCount() {
        return 0;
    }

    public char getSymbolChar() {
        return getDefaultSymbol();
    }

    @Override
    public long getTotalCash() {
        // Sum of paid and pending; isSettled tests this for zero.
        return getPaidAmount() + getPendingAmount();
    }

    public long getLineCount() {
        return this.lineCount;
    }

    @Override
    public boolean hasFreeSpins() {
        return (this.freeSpins > 0L);
    }

    public char[][] getSymbolGrid() {
        return RoundHelper.getSymbolGrid(this);
    }

    @Override
    public String getStatusText() {
        // Name of the game type decoded from gameCode, not a text derived from the status char.
        return AppHelper.getGameName(getGameType());
    }

    public boolean isDoubled() {
        return RoundHelper.isDoubled(this);
    }

    @Override
    public long getGameCode() {
        return this.gameCode;
    }

    public boolean isSplit() {
        return RoundHelper.isSplit(this);
    }

    @Override
    public boolean isFreeSpinsMode() {
        // True only when activeBets and state are both zero or more, so the -1 values left by
        // reset make it false.
        return (this.activeBets >= 0 && this.state >= 0);
    }

    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public long getGid() {
        // Decodes the game id from gameCode with IdCodec.getTimestamp; getGameType,
        // getAvailableCash and getStatusText all build on it.
        return IdCodec.getTimestamp(this.gameCode);
    }

    @Override
    public char getStatus() {
        return this.status;
    }

    public boolean isEnabled2() {
        return this.enabled;
    }

    @Override
    public HashMap getBetsById() {
        return this.betsById;
    }

    public boolean isExpanded() {
        return RoundHelper.isExpanded(this);
    }

    @Override
    public void clearBets() {
        this.betsById.clear();
    }

    public boolean isCascading() {
        return RoundHelper.isCascading(this);
    }

    @Override
    public ArrayList getHistory() {
        return this.history;
    }

    public boolean isReady() {
        return true;
    }

    @Override
    public long getPendingAmount() {
        return this.pendingAmount;
    }

    public boolean isBonusRound() {
        return RoundHelper.isBonusRound(this);
    }

    @Override
    public long getMinBetValue() {
        // First entry of ValidationPatterns.levelThresholds.
        return ValidationPatterns.levelThresholds[0];
    }

    // Drops the given number of newest entries; 0 clears everything, negative values do nothing.
    public void trimHistory(int count) {
        if (count == 0) {
            this.history.clear();
        } else if (count > 0) {
            // Target size after trimming; for example size 5 and count 2 give 3 and the two newest
            // entries go, while count 7 gives -2 and clears the list.
            int cur = this.history.size() - count;
            if (cur <= 0) {
                this.history.clear();
            } else {
                while (this.history.size() != cur)
                    this.history.remove(this.history.size() - 1);
            }
        }
    }

    @Override
    public long getLastSpinId() {
        return this.lastSpinId;
    }

    public void removeBet(Player player) {
        // A null player is ignored; the id is boxed to Long to match the key type that addBet
        // stores.
        if (player != null)
            this.betsById.remove(Long.valueOf(player.getId()));
    }

    @Override
    public long getJackpotAmount() {
        // Computed by AppHelper.calcBonus from the current round id (override or draw index) and
        // the pot.
        return AppHelper.calcBonus(getRoundId(), this.pot);
    }

    public void setDrawIndex(long drawIndex) {
        this.drawIndex = drawIndex;
    }

    @Override
    public String getJackpotLabel() {
        return AppHelper.getString("jackpot");
    }

    public void setPaused(boolean paused) {
        RoundHelper.setPaused(this, paused);
    }

    @Override
    public boolean isCompleted() {
        // True when no bets are active and state is non-zero; the -1 and -1 left by reset count as
        // completed.
        return (this.activeBets <= 0 && this.state != 0);
    }

    public void setCurrency(EnumRegistry.Currency currency) {
        this.currency = currency;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void reset() {
        // Only these fields are reset; bets, cancels, history, pot, draw index, win amount and
        // flags such as bonusOn and enabled keep their values.
        this.paidAmount = 0L;
        this.pendingAmount = 0L;
        this.activeBets = -1;
        this.state = -1;
        this.lastSpinId = -1L;
        this.locked = false;
        this.finished = false;
        // Clears the override so getRoundId returns the draw index again.
        saveBet(-1L);
    }

    @Override
    public void setGameCode(long rcode) {
        this.gameCode = rcode;
    }

    public void setLastSpinId(long lastSpinId) {
        this.lastSpinId = lastSpinId;
    }

    @Override
    public boolean hasBet(long id) {
        return this.betsById.containsKey(Long.valueOf(id));
    }

    public void setBonusOn(boolean bonusOn) {
        this.bonusOn = bonusOn;
    }

    @Override
    public EnumRegistry.GameId getGameType() {
        return EnumRegistry.GameId.fromId(getGid());
    }

    public long getPot() {
        return this.pot;
    }

    public void setPot(long pot) {
        this.pot = pot;
    }

    // Keeps at most 100 entries; messages that filter down to empty text are not stored.
    @Override
    public void recordHistory(ChatMessageFactory.ChatMessage msg) {
        // The oldest entry is removed before filtering, so at 100 entries a message that filters
        // to empty text still shrinks the list to 99.
        if (this.history.size() >= 100)
            this.history.remove(0);
        // The filtered text is written back into the caller's message object, which is stored and
        // changed in place.
        msg.setText(MessageFilter.INSTANCE.filter(msg));
        if (!msg.getText().isEmpty())
            this.history.add(msg);
    }

    public void setPaidAmount(long betAmount) {
        this.paidAmount = betAmount;
    }

    @Override
    public void setActiveBets(int activeBets) {
        this.activeBets = activeBets;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    // An override of -1 means the draw index is used as the round id.
    @Override
    public long getRoundId() {
        // For example after saveBet(42) this returns 42, and after reset it returns the current
        // draw index.
        return (this.roundOverride == -1L) ? getDrawIndex() : this.roundOverride;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public void setLineCount(long lineCount) {
        this.lineCount = lineCount;
    }

    @Override
    public void saveBet(long rid) {
        // Sets the override that getRoundId prefers over the draw index; passing -1 removes it.
        this.roundOverride = rid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getActiveBets() {
        return activeBets;
    }

    @Override
    public short[][] getReels() {
        // Returns a new empty grid on each call.
        return new short[0][];
    }
}
