/*
 * Defines the full round model that bet controls and pay-in screens work with, joining
 * BetControl.BetModel and PayInFragment.GameModel with round counters, amounts, bet and history
 * access, and mutators such as setState, reset, setGameCode and recordHistory. Implementations
 * answer status questions such as isSettled and isCompleted from their own counters.
 */
package app.game;

import app.countries.EnumRegistry;
import app.player.ChatMessageFactory;
import app.timing.PayInFragment;

import com.garvirio.gamecommon.baseGame.controls.BetControl;

import java.util.ArrayList;
import java.util.HashMap;

public interface RoundState extends BetControl.BetModel, PayInFragment.GameModel {
    int getState();

    int getActiveBets();

    boolean isOpen();

    int getBetCount();

    boolean isLocked();

    long getPaidAmount();

    void clearFreeSpins();

    long getWinAmount();

    boolean isSettled();

    /**
     * The caller passes whether the round is over; implementations combine that with their own bet
     * state.
     */
    boolean canPay(boolean roundIsOver);

    void setWinAmount(long winAmount);

    long getDrawIndex();

    @Override
    EnumRegistry.Currency getCurrency();

    @Override
    boolean hasUnlimitedCash();

    @Override
    long getTotalCash();

    boolean hasFreeSpins();

    String getStatusText();

    long getGameCode();

    @Override
    boolean isFreeSpinsMode();

    long getGid();

    char getStatus();

    HashMap getBetsById();

    void clearBets();

    ArrayList getHistory();

    long getPendingAmount();

    long getMinBetValue();

    long getLastSpinId();

    long getJackpotAmount();

    String getJackpotLabel();

    boolean isCompleted();

    /** A locked round counts as restricted: in a running tournament its game is over. */
    default boolean isRestricted() {
        // Unless an implementation overrides it, restriction is exactly the lock flag.
        return isLocked();
    }

    void setState(int state);

    void reset();

    void setGameCode(long gameCode);

    boolean hasBet(long id);

    EnumRegistry.GameId getGameType();

    void recordHistory(ChatMessageFactory.ChatMessage msg);

    void setActiveBets(int activeBets);
}
