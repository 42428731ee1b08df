package com.garvirio.casinoGame;

import app.util.Logger;
import app.util.ValidationPatterns;

import java.util.HashMap;

/**
 * VideoPoker game data
 */
public abstract class VideoPokerState {

    private static JbpjGameState state = getState();
    private static HashMap miniBonusPayouts = new HashMap();

    private static int pendingBonusRank = 0;

    public static JbpjGameState getState() {
        if (state == null) {
            state = new JbpjGameState();
        }
        return state;
    }

    public static boolean isPendingBonusMatch() {
        return pendingBonusRank != 0
                && pendingBonusRank == getRankGroup(JokerPokerHands.JokerHandRank.fromRank(getState().getHoldState()));
    }

    public static int getPendingBonusRank() {
        return pendingBonusRank;
    }

    public static long getMiniBonusPayout(long targetId) {
        return miniBonusPayouts.containsKey(targetId) ? (long) miniBonusPayouts.get(targetId) : 0;
    }

    public static void putMiniBonusPayout(long key, long value) {
        miniBonusPayouts.put(value, key);
    }


    public static void setPendingBonusRank(int rank) {
        pendingBonusRank = rank;
    }

    public static boolean isStatusWon() {
        return '\u0001' == getState().getStatus();
    }

    public static boolean isStatusLose() {
        return '\u0002' == getState().getStatus();
    }

    public static boolean isStatusWin() {
        return '\u0001' == getState().getStatus();
    }

    public static boolean hasCredit() {
        return getState().getCredit() > 0;
    }

    public static boolean canGamble() {
        return hasCredit() && !isFivesWithJokers() && (getState().getCredit() < getState().getStake() * 200L || isRoyalFlush());
    }

    public static boolean isAllHeld() {
        return (getState().getStoppedCards() ^ '\u001f') == 0;
    }

    public static boolean hasAnyHeld() {
        return (getState().getStoppedCards() & '\u001f') != 0;
    }

    public static boolean isHeld(int index) {
        return (1 << index & getState().getStoppedCards()) != 0;
    }

    public static boolean hasHeldCards() {
        return getState().getStoppedCards() != '\u0000';
    }

    public static boolean isRoyalFlush() {
        return JokerPokerHands.JokerHandRank.ROYAL_FLUSH_WITH_JOKER.rank <= getState().getHoldState() && getState().getHoldState() <= JokerPokerHands.JokerHandRank.ROYAL_FLUSH_WITHOUT_JOKER.rank || isPendingBonusMatch();
    }

    public static boolean canCollectWin() {
        return getState().getHoldState() >= JokerPokerHands.JokerHandRank.STRAIGHT_FLUSH.rank && getState().getHoldState() != JokerPokerHands.JokerHandRank.BONUS.rank && canGamble();
    }

    public static boolean isFivesWithJokers() {
        return getState().getHoldState() == JokerPokerHands.JokerHandRank.FIVES_JOKERS.rank;
    }

    public static int getDrawnCard(int index) {
        return (int) (getState().getBetAmount() >> index * 6) & 0x3f;
    }

    public static int getPackedHold(int index) {
        return (int) (getState().getWinValue() >> index * 6) & 0x3f;
    }

    public static void setHeld(boolean held, int nthCard) {
        // set bit to 1
        if (held)
            getState().setStoppedCards((char) (getState().getStoppedCards() | (1 << nthCard)));
            // set bit to 0
        else getState().setStoppedCards((char) (getState().getStoppedCards() & ~(1 << nthCard)));
    }

    public static void resetHolds() {
        getState().setStoppedCards('\0');
        getState().setHoldMask('\0');
        pendingBonusRank = 0;
    }

    // payout multiplier per hand rank
    private static final double[] payMultipliers = {
            0,
            0,
            0,
            2,
            3,
            5,
            7,
            9,
            20,
            40,
            80,
            160,
            320,
            0.01,
            10
    };

    public static double getHandPayout(JokerPokerHands.JokerHandRank handRank, long betValue) {
        return payMultipliers[handRank.rank] * betValue;
    }

    public static long computePayout(JokerPokerHands.JokerHandRank handRank, long betValue, int betLevel) {
        if (JokerPokerHands.JokerHandRank.STRAIGHT_FLUSH.rank <= handRank.rank
                && handRank.rank <= JokerPokerHands.JokerHandRank.ROYAL_FLUSH_WITHOUT_JOKER.rank
                && payTable[handRank.rank].length - 1 == betLevel) {
            return (payTable[handRank.rank][betLevel] * betValue);
        } else {
            return (payTable[handRank.rank][betLevel] * betValue);
        }
    }

    // payout per hand rank and bet level
    public static int payTable[][] = {
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0},

            {4, 8, 16, 32, 64, 150},
            {6, 12, 24, 48, 96, 230},
            {10, 20, 40, 80, 160, 400},
            {14, 28, 56, 112, 224, 600},
            {18, 36, 72, 144, 288, 800},
            {0, 40, 80, 160, 320, 1000},
            {0, 0, 80, 160, 320, 1000},
            {0, 0, 0, 160, 320, 1000},
            {0, 0, 0, 0, 320, 1000},
            {0, 0, 0, 0, 0, 1000},
            {0, 0, 0, 0, 0, 0},

            {20, 40, 80, 160, 320, 900}
    };


    static int rankGroups[] = {
            0,
            0,
            0,
            6,
            6,
            6,
            6,
            6,
            5,
            4,
            3,
            2,
            1,
            0,
            6
    };

    public static int getRankGroup(JokerPokerHands.JokerHandRank handRank) {
        return rankGroups[handRank.rank];
    }

    // load all bonus instances from state into a hashmap
    public static void loadMiniBonuses() {
        // if ok, then copy all the minibonus payouts into a hashtable
        if (ValidationPatterns.levelThresholds.length == getState().getWinLines().length) {
            for (int i = 0, n = ValidationPatterns.levelThresholds.length; i < n; ++i) {
                long thr = ValidationPatterns.levelThresholds[i];
                long win = getState().getWinLines()[i];
                VideoPokerState.miniBonusPayouts.put(thr, win);
            }
        } else {
            Logger.logGeneral("Minibonus count is not the same as defined");
        }
    }
}
