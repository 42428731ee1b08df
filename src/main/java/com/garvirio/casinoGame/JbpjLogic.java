package com.garvirio.casinoGame;

import app.util.Logger;

import java.util.Arrays;

public abstract class JbpjLogic {

    private static JbpjLogic2 instance;

    public static boolean canCollect(JbpjLogic2 game) {
        return game.getPendingAmount() > 0 && game.getPendingAmount() * 2 < game.getDrawIndex() * 200
                && !game.isBigWin && !game.isJackpot && isIdle(game);
    }

    public static void tickCounter(JbpjLogic2 game) {
        if (game.getPendingAmount() > 0)
            game.lineCount2++;
        else resetCounter(game);
    }

    /**
     * Payout multiplier per symbol (row) and match count minus one (column).
     */
    public static final short[][] PAYOUT_TABLE = {
            {0, 0, 0, 0, 0},
            {0, 0, 1, 3, 15},
            {0, 0, 1, 3, 15},
            {0, 0, 1, 3, 15},
            {0, 0, 2, 5, 25},
            {0, 0, 3, 10, 50},
            {0, 0, 3, 10, 50},
            {0, 0, 10, 25, 100}
    };

    /**
     * Row offset per reel for each of the five pay lines.
     */
    private static final int[][] LINE_OFFSETS = {
            {0, 0, 0, 0, 0},     // middle line
            {1, 1, 1, 1, 1},
            {-1, -1, -1, -1, -1},
            {1, 0, -1, 0, 1},
            {-1, 0, 1, 0, -1}
    };

    // per symbol: lines needed for a big win, and the minimum match count for a line to count
    private static final int[][] MATCH_THRESHOLDS = {
            {5, 4},
            {5, 4},
            {5, 4},
            {5, 4},
            {5, 4},
            {5, 4},
            {5, 4}
    };

    public static void checkHoldedWin(JbpjLogic2 game) {
        game.isFirstHold = false;
        game.isJackpot = false;
        game.isBigWin = false;
        if (game.getSpinsLeft() == 0) {
            game.isHold = false;
        }

        evaluateReels(game);
        Logger.logGeneral("JBPJLogic - checkHoldedWin: %s", game.toString());
    }

    private static void evaluateReels(JbpjLogic2 game) {
        int reelCount = 0;

        JbpjLogic2.ReelSlot[] winSlots = new JbpjLogic2.ReelSlot[10];

        // determine the symbols on each pay line
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                // reel positions wrap around after 73 symbols
                int wallIndex = (game.heldSymbols[j] + LINE_OFFSETS[i][j] + 73) % 73;
                char symbol = JbpjLogic2.boardSymbols[j][wallIndex];
                game.payCounts[i][j] = symbol;

                // an empty symbol holds its reel
                if (symbol == 0) {
                    game.lockedReels[j] = true;
                }
            }

            winSlots[i] = new JbpjLogic2.ReelSlot(i);
            winSlots[i + 5] = new JbpjLogic2.ReelSlot(i + 5);

            winSlots[i].symbol = game.payCounts[i][0];
            winSlots[i + 5].symbol = game.payCounts[i][4];
        }

        if (Logger.verboseEnabled) {
            Logger.logGeneral("JBPJLogic - reels %d %d %d %d %d", (int) game.heldSymbols[0], (int) game.heldSymbols[1], (int) game.heldSymbols[2], (int) game.heldSymbols[3], (int) game.heldSymbols[4]);
            Logger.logGeneral("JBPJLogic - holded reels 0:%s, 1:%s, 2:%s, 3:%s, 4:%s", game.lockedReels[0], game.lockedReels[1], game.lockedReels[2], game.lockedReels[3], game.lockedReels[4]);
        }

        // is any of the middle reels held?
        game.isHold = game.lockedReels[1] || game.lockedReels[2] || game.lockedReels[3];

        // number of held middle reels
        int currentHoldedCount = (game.lockedReels[1] ? 1 : 0) + (game.lockedReels[2] ? 1 : 0) + (game.lockedReels[3] ? 1 : 0);
        game.holdDisplayed = currentHoldedCount >= 2;
        // whether the held count changed since the previous evaluation
        game.isNewHold = game.stageIndex != currentHoldedCount;
        // updated only after the comparison above
        game.stageIndex = currentHoldedCount;

        Logger.logGeneral("JBPJLogic - previousHoldedCount: %d", currentHoldedCount);

        // count matching reels from the left
        for (int i = 0; i < 5; i++) {
            JbpjLogic2.ReelSlot slot = winSlots[i];
            slot.isLit = true;
            slot.value = 1;
            for (int j = 1; j < 5; j++) {
                int symbol = game.payCounts[i][j];
                // a held reel, the same symbol or an empty symbol keeps the line going
                if (!game.lockedReels[j] && symbol != slot.symbol && symbol != 0) break;
                slot.value++;
            }
        }

        // count matching reels from the right
        for (int i = 0; i < 5; i++) {
            JbpjLogic2.ReelSlot slot = winSlots[i + 5];
            slot.isLit = false;
            slot.value = 1;
            for (int j = 3; j >= 0; j--) {
                int symbol = game.payCounts[i][j];
                // a held reel, the same symbol or an empty symbol keeps the line going
                if (!game.lockedReels[j] && symbol != slot.symbol && symbol != 0) break;
                slot.value++;
            }
            if (slot.value == 5) slot.value = 1;
        }

        int[] counts = new int[8];
        long payout = 0;
        for (int i = 0; i < 10; i++) {
            JbpjLogic2.ReelSlot slot = winSlots[i];
            short multiplier = PAYOUT_TABLE[slot.symbol][slot.value - 1];
            slot.lastHitTime = multiplier * game.getDrawIndex();
            if (multiplier == 100) reelCount++;
            payout += slot.lastHitTime;
            if (slot.symbol > 0 && MATCH_THRESHOLDS[slot.symbol - 1][1] <= slot.value) {
                counts[slot.symbol]++;
            }
        }

        if (reelCount == 5) {
            // jackpot

            game.isJackpot = true;

            // winning lines get the win gained since the previous evaluation
            for (int i = 0; i < 10; i++) {
                JbpjLogic2.ReelSlot slot = winSlots[i];
                if (slot.lastHitTime > 0) slot.lastHitTime = game.getPendingAmount() - game.startTime;
            }

            payout = game.getPendingAmount();
        }
        if (!game.isJackpot) {
            if (payout >= game.getDrawIndex() * 100) {
                // big win
                game.isBigWin = true;
            } else
                for (int i = 1; i < 8 && !game.isBigWin; i++) {
                    if (counts[i] > 0 && counts[i] == MATCH_THRESHOLDS[i - 1][0]) {
                        game.isBigWin = true;
                    }
                }
        }

        if (game.getStatus() == '\u0007')// game end
            resetCounter(game);
        game.startTime = game.getPendingAmount();

        game.setSpinLocked(canCollect(game));

        // sort by win, lowest first
        Arrays.sort(winSlots, (o1, o2) -> compareByWin(o1, o2));

        game.setSlots(winSlots);
    }

    public static void checkWin(JbpjLogic2 game) {
        evaluateReels(game);
        Logger.logGeneral("JBPJLogic - checkwin: %s", game.toString());
    }

    public static JbpjLogic2 getInstance() {
        if (instance == null) {
            instance = new JbpjLogic2();
        }
        return instance;
    }

    public static boolean isIdle(JbpjLogic2 game) {
        return game.getSpinsLeft() == 0;
    }

    public static boolean isHeld(JbpjLogic2 game, int index) {
        return game.lockedReels[index];
    }

    private static void resetCounter(JbpjLogic2 game) {
        game.lineCount2 = 0;
    }

    private static int compareByWin(JbpjLogic2.ReelSlot o1, JbpjLogic2.ReelSlot o2) {
        return (int) (o1.lastHitTime - o2.lastHitTime);
    }

    static void resetHoldState(JbpjLogic2 game) {
        game.isHold = false;
        game.isFirstHold = false;
        game.lockedReels[0] = game.lockedReels[1] = game.lockedReels[2] = game.lockedReels[3] = game.lockedReels[4] = false;
        game.isJackpot = false;
        game.isBigWin = false;
        game.holdDisplayed = false;
        game.stageIndex = 0;
        game.spinCounter = 0;
    }
}
