/*
 * Holds one ticket's settings and tracks staged edits to its observer lock, access level and
 * message. The ticket id packs a game id and a sequence through IdCodec: setTicketId decodes both,
 * setTicket composes the id from them, and either way betValue holds the sequence and gameType the
 * decoded game. Staged values live in overrideLockState, accessLevel and message; the getEffective
 * methods prefer a staged value unless it is NONE, hasChanges compares staged against stored, and
 * resetAccess discards the staging. Equality and hashing use only ticketId, betValue, fixedLength
 * and gameType.
 */
package app.game;

import app.countries.EnumRegistry;
import app.player.PlayerState;
import app.util.IdCodec;

import java.util.Objects;

public class TicketInfo implements TicketView {
    private long ticketId;
    private long betValue;
    private EnumRegistry.GameId gameType;
    private long level;
    /**
     * Stored ShopVisibility code; getEffectiveAccess falls back to it when no access level is
     * staged.
     */
    private short shape;
    private long payoutRate;
    private long maxWin;
    private boolean pending;
    private long creditLimit;
    private long multiplier;
    private short reelCount;
    private long bonusWin;
    private short symbolCount;
    private long stakeTotal;
    /**
     * Used by getDuration only when positive; the default -1 makes it fall back to the game type's
     * id.
     */
    private long fixedLength = -1;
    private String name = "";
    private EnumRegistry.TableMode spinMode = EnumRegistry.TableMode.NORMAL;
    /**
     * Stored lock state; isLockedForObservers and hasChanges compare against it.
     */
    private EnumRegistry.ObserverLock lockState = EnumRegistry.ObserverLock.UNLOCKED_FOR_EVERYONE;
    private String description = "";
    /**
     * Staged lock state; NONE means no lock change is pending.
     */
    private EnumRegistry.ObserverLock overrideLockState = EnumRegistry.ObserverLock.NONE;
    /**
     * Staged access level; NONE means no access change is pending.
     */
    private EnumRegistry.ShopVisibility accessLevel = EnumRegistry.ShopVisibility.NONE;
    /**
     * Staged text; it counts as a change whenever it differs from description.
     */
    private String message = "";

    public boolean isPrivate() {
        // Decodes the stored shape only, so a staged access level does not affect the result.
        return EnumRegistry.ShopVisibility.fromCode(this.shape) == EnumRegistry.ShopVisibility.PRIVATE;
    }

    public boolean hasAccessMismatch() {
        // With no staged level the effective access is decoded from shape, so a mismatch normally
        // means a staged level with a different code.
        return (getEffectiveAccess().getCode() != this.shape);
    }

    public boolean matchesName(PlayerState pst) {
        if (pst == null)
            return false;
        // Compares names ignoring case; a null player state never matches.
        return pst.getName().equalsIgnoreCase(getName());
    }

    public void resetAccess() {
        this.overrideLockState = EnumRegistry.ObserverLock.NONE;
        this.accessLevel = EnumRegistry.ShopVisibility.NONE;
        // Clearing message to empty, not to description, means a ticket with a non-empty
        // description still reports hasChanges afterwards.
        this.message = "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBonusWin(long bonusWin) {
        this.bonusWin = bonusWin;
    }

    public void setLockState(EnumRegistry.ObserverLock lockState) {
        this.lockState = lockState;
    }

    public void setOverrideLockState(EnumRegistry.ObserverLock overrideLockState) {
        this.overrideLockState = overrideLockState;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setMaxWin(long maxWin) {
        this.maxWin = maxWin;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setMultiplier(long multiplier) {
        this.multiplier = multiplier;
    }

    public void setDescription(String description) {
        this.description = description;
        // Also sets the staged message, so the text no longer counts as a pending change.
        this.message = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayoutRate(long payoutRate) {
        this.payoutRate = payoutRate;
    }

    public void setCreditLimit(long creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setSymbolCount(short symbolCount) {
        this.symbolCount = symbolCount;
    }

    public void setBetValue(long betValue) {
        this.betValue = betValue;
    }

    public void setSpinMode(EnumRegistry.TableMode spinMode) {
        this.spinMode = spinMode;
    }

    public void setShape(short shape) {
        this.shape = shape;
    }

    public void setAccessLevel(EnumRegistry.ShopVisibility accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setStakeTotal(long stakeTotal) {
        this.stakeTotal = stakeTotal;
    }

    public void setReelCount(short reelCount) {
        this.reelCount = reelCount;
    }

    public void setFixedLength(long fixedLength) {
        this.fixedLength = fixedLength;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
        // Derives the sequence and game type from the packed id so they stay consistent with it.
        this.betValue = IdCodec.getSequence(ticketId);
        this.gameType = EnumRegistry.GameId.fromId(IdCodec.getTimestamp(this.ticketId));
    }

    public void setTicket(long gameId, long seq) {
        this.betValue = seq;
        // The reverse of setTicketId: packs gameId and seq into the id and keeps seq as betValue.
        this.ticketId = IdCodec.composeId(gameId, seq);
        this.gameType = EnumRegistry.GameId.fromId(gameId);
    }

    @Override
    public EnumRegistry.ObserverLock getEffectiveLockState() {
        // For example with lockState UNLOCKED_FOR_EVERYONE and a staged LOCKED_FOR_OBSERVERS this
        // returns the staged value, and after resetAccess it returns lockState again.
        if (EnumRegistry.ObserverLock.NONE.equals(this.overrideLockState))
            return this.lockState;
        return this.overrideLockState;
    }

    @Override
    public EnumRegistry.ShopVisibility getEffectiveAccess() {
        if (EnumRegistry.ShopVisibility.NONE.equals(this.accessLevel))
            return EnumRegistry.ShopVisibility.fromCode(this.shape);
        return this.accessLevel;
    }

    @Override
    public boolean hasChanges() {
        // True when the lock state, the access level or the message differs from what is stored.
        return (this.lockState != getEffectiveLockState() || hasAccessMismatch() || !this.description.equals(this.message));
    }

    @Override
    public String getMessageText() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TicketInfo that = (TicketInfo) o;
        // Staged edits, name and the other settings are ignored, so two tickets with the same id,
        // sequence, game type and length are equal.
        return (this.ticketId != that.ticketId || this.betValue != that.betValue || this.fixedLength != that.fixedLength || this.gameType != that.gameType) ? false : true;
    }

    @Override
    public long getTicketId() {
        return this.ticketId;
    }

    public long getBonusWin() {
        return this.bonusWin;
    }

    public EnumRegistry.ObserverLock getLockState() {
        return this.lockState;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping both consistent.
        return Objects.hash(new Object[]{Long.valueOf(this.ticketId), Long.valueOf(this.betValue), this.gameType, Long.valueOf(this.fixedLength)});
    }

    public long getLevel() {
        return this.level;
    }

    public long getMaxWin() {
        return this.maxWin;
    }

    public EnumRegistry.GameId getGameType() {
        return this.gameType;
    }

    public long getDuration() {
        // For example a fixedLength of 30 gives 30, while 0 or the default -1 gives the game
        // type's id.
        if (this.fixedLength > 0L)
            return this.fixedLength;
        return this.gameType.id;
    }

    public long getMultiplier() {
        return this.multiplier;
    }

    public String getDescription() {
        return this.description;
    }

    public long getPayoutRate() {
        return this.payoutRate;
    }

    public long getCreditLimit() {
        return this.creditLimit;
    }

    public short getSymbolCount() {
        return this.symbolCount;
    }

    public long getBetValue() {
        return this.betValue;
    }

    public EnumRegistry.Country getLevelType() {
        // Narrows level to int and looks it up as a numeric country code.
        return EnumRegistry.Country.fromNumericCode((int) this.level);
    }

    public EnumRegistry.TableMode getSpinMode() {
        return this.spinMode;
    }

    public short getShape() {
        return this.shape;
    }

    public long getStakeTotal() {
        return this.stakeTotal;
    }

    public short getReelCount() {
        return this.reelCount;
    }

    public boolean isPending() {
        return this.pending;
    }

    public boolean isLockedForObservers() {
        // Reads the stored lock state, so a staged override does not count here.
        return (this.lockState == EnumRegistry.ObserverLock.LOCKED_FOR_OBSERVERS);
    }

    public boolean hasSpinMode() {
        // True when the spin mode reports itself as a tournament mode.
        return this.spinMode.isTournament();
    }
}
