/*
 * Evaluates a 15-position hold-and-win grid stored in a JbhsGameModel. Each position's strip index
 * is mapped to a symbol id 0 to 9, the symbols are counted, and the pay table picks the target
 * symbol; wall, jackpot, bigWin, holding and fruitWall are then set on the model. checkWin starts
 * a fresh evaluation, and checkHoldWin re-evaluates during a hold, where the earlier target symbol
 * is kept. evaluateWin shares four static fields with its helpers, so calls must not overlap.
 * markMatchingPositions marks the positions showing the held symbol, which isMarked and
 * isRoundOver then read.
 */
package com.garvirio.casinoGame;

import app.util.Logger;

public abstract class HoldWinLogic {
    /**
     * Static initialisation calls getInstance while instance is still null, so one shared model is
     * created when the class loads.
     */
    private static JbhsGameModel instance = getInstance();
    private static int maxSymbolCount;
    private static int symbolCountForMostPaid;
    private static int symbolIdForMaxCount;
    private static int symbolIdForMostPaid;
    /**
     * Rows are symbol ids 0 to 9, and column count-1 gives the payout for that many matching
     * positions, so column 14 is for all 15. Negative entries never count as a win, because every
     * check here tests payout > 0.
     */
    public static short[][] payTable = {new short[]{0, 0, 0, 2, 3, 5, 10, 20, 30, 40, 50, 75, 100, 200, -1}, new short[]{0, 0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 50}, new short[]{0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75}, new short[]{0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75}, new short[]{0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75}, new short[]{0, 0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 60, 100}, new short[]{0, 0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 60, 100}, new short[]{0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 75, 150}, new short[]{0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 75, 150}, new short[]{0, 0, 0, 1, 2, 3, 5, 10, 20, 30, 40, 50, 75, 100, -2}};
    static int[][] reelPairs = {new int[]{1, 1}, new int[]{2, 2}, new int[]{3, 3}, new int[]{4, 4}, new int[]{5, 5}, new int[]{6, 6}, new int[]{7, 7}, new int[]{8, 8}, new int[]{9, 9}, new int[]{0, 10}};

    private static void evaluateWin(JbhsGameModel model) {
        if (Logger.verboseEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("Reels: ");
            char[] symbols2 = model.getSymbols2();
            for (char symbol : symbols2) {
                sb.append((int) symbol);
                sb.append(" ");
            }
            Logger.logGeneral("%s", sb.toString());
        }
        model.wall = false;
        model.fruitWall = false;
        model.holding = false;
        model.jackpot = false;
        model.bigWin = false;
        // Counts are cleared before countSymbols increments them. maxSymbolCount starts at 1, so
        // the first counted symbol always becomes the max.
        model.symbolCounts[9] = 0;
        model.symbolCounts[8] = 0;
        model.symbolCounts[7] = 0;
        model.symbolCounts[6] = 0;
        model.symbolCounts[5] = 0;
        model.symbolCounts[4] = 0;
        model.symbolCounts[3] = 0;
        model.symbolCounts[2] = 0;
        model.symbolCounts[1] = 0;
        model.symbolCounts[0] = 0;
        model.holdedReelsCount = 0;
        for (int i = 0; i < 15; i++) {
            model.winLines[i] = false;
        }
        model.fruitSymbolCount = 0;
        maxSymbolCount = 1;
        symbolCountForMostPaid = 0;
        countSymbols(model);
        Logger.logGeneral("symbolIdForMaxCount: %d, maxSymbolCount: %d", Integer.valueOf(symbolIdForMaxCount), Integer.valueOf(maxSymbolCount));
        // The max-count symbol seeds the most-paid search, so updateMostPaid has a valid row to
        // compare against.
        symbolIdForMostPaid = symbolIdForMaxCount;
        symbolCountForMostPaid = maxSymbolCount;
        updateMostPaid(model);
        Logger.logGeneral("symbolIdForMostPaid: %d, symbolCountForMostPaid: %d", Integer.valueOf(symbolIdForMostPaid), Integer.valueOf(symbolCountForMostPaid));
        if (symbolCountForMostPaid == 15) {
            model.wall = true;
            Logger.logGeneral("Got wall");
        }
        // On a fresh spin the best-paying symbol becomes the target. In a hold game the earlier
        // holdedSymbol stays the target and only its current count matters, which may be 0.
        if (!model.firstHold) {
            symbolIdForMaxCount = model.holdedSymbol;
            maxSymbolCount = model.symbolCounts[symbolIdForMaxCount];
            Logger.logGeneral("It is not first hold");
        } else {
            Logger.logGeneral("It is first hold");
            symbolIdForMaxCount = symbolIdForMostPaid;
            maxSymbolCount = symbolCountForMostPaid;
        }
        Logger.logGeneral("symbolIdForMaxCount: %d, maxSymbolCount: %d", Integer.valueOf(symbolIdForMaxCount), Integer.valueOf(maxSymbolCount));
        int i2 = maxSymbolCount;
        // With 13 or more target positions, the symbol is held and its positions are marked even
        // when none of jackpot, bigWin or a payout applies.
        if (i2 >= 13) {
            if (hasFullCountSymbol(model)) {
                model.jackpot = true;
                model.holding = true;
            } else if (hasBonusSymbol(model, symbolIdForMaxCount)) {
                model.bigWin = true;
                model.holding = true;
            } else if (getPayout(symbolIdForMaxCount, maxSymbolCount) > 0) {
                model.holding = true;
            }
            model.holdedSymbol = symbolIdForMaxCount;
            markMatchingPositions(model);
        } else if (model.fruitSymbolCount == 15) {
            if (isOnlyLowSymbols(model)) {
                model.fruitWall = true;
            } else if (getPayout(symbolIdForMaxCount, maxSymbolCount) > 0) {
                model.holding = true;
                model.holdedSymbol = symbolIdForMaxCount;
                markMatchingPositions(model);
            }
        } else if (getPayout(symbolIdForMaxCount, i2) > 0) {
            model.holding = true;
            model.holdedSymbol = symbolIdForMaxCount;
            markMatchingPositions(model);
        }
        Logger.logGeneral("JBHSLogic.calculateWin - %s", model.toString());
    }

    public static void checkHoldWin(JbhsGameModel model) {
        Logger.logGeneral("Check win in hold game started");
        model.firstHold = false;
        evaluateWin(model);
    }

    /**
     * True when symbol 0 covers 13 or 14 positions, symbol 9 covers exactly 14, or the target
     * symbol from evaluateWin covers all 15.
     */
    private static boolean hasBonusSymbol(JbhsGameModel model, int maxSymbol) {
        int bonusCount = model.symbolCounts[0];
        if (bonusCount == 14 || bonusCount == 13) {
            return true;
        }
        if (model.symbolCounts[9] == 14) {
            return true;
        }
        return model.symbolCounts[maxSymbol] == 15;
    }

    private static boolean isOnlyLowSymbols(JbhsGameModel model) {
        return model.symbolCounts[1] <= 7 && model.symbolCounts[2] <= 7 && model.symbolCounts[3] <= 7 && model.symbolCounts[4] <= 7 && model.symbolCounts[5] <= 6 && model.symbolCounts[6] <= 6 && model.spinsLeft == 0;
    }

    private static boolean hasFullCountSymbol(JbhsGameModel model) {
        return model.symbolCounts[0] == 15 || model.symbolCounts[9] == 15;
    }

    public static void checkWin(JbhsGameModel model) {
        Logger.logGeneral("Check win started");
        model.firstHold = true;
        model.holdedSymbol = -1;
        evaluateWin(model);
    }

    private static void updateMostPaid(JbhsGameModel model) {
        // Scans ids 0 to 9 and replaces the current best whenever a payout is at least as high, so
        // ties go to the higher id. Example: symbol 3 on 6 positions pays payTable[3][5] = 1, and
        // symbol 8 on 5 positions pays payTable[8][4] = 1. Starting from symbol 3, the scan
        // reaches 8, finds 1 >= 1, and picks symbol 8 with count 5.
        for (int symbolId = 0; symbolId < 10; symbolId++) {
            int symbolCount = model.symbolCounts[symbolId];
            if (symbolCount > 0) {
                short[][] payTable2 = payTable;
                int payout = payTable2[symbolId][symbolCount - 1];
                if (payout > 0) {
                    int lastMaxSymbol = symbolIdForMostPaid;
                    int lastMaxCount = symbolCountForMostPaid - 1;
                    if (payout >= payTable2[lastMaxSymbol][lastMaxCount]) {
                        symbolIdForMostPaid = symbolId;
                        symbolCountForMostPaid = symbolCount;
                    }
                }
            }
        }
    }

    private static void countSymbols(JbhsGameModel model) {
        for (int i = 0; i < 15; i++) {
            int symbolId = getReelSymbol(model, model.symbols[i]);
            model.symbolCounts[symbolId]++;
            if (isPayingSymbol(model, symbolId)) {
                model.fruitSymbolCount++;
            }
            int symbolCount = model.symbolCounts[symbolId];
            // Because of >=, when symbols tie on the top count, the one that reached that count
            // later in position order wins.
            if (symbolCount >= maxSymbolCount) {
                maxSymbolCount = symbolCount;
                symbolIdForMaxCount = symbolId;
            }
        }
        if (Logger.verboseEnabled) {
            for (int i = 0; i < 10; i++) {
                Logger.logGeneral("Symbol %d, count: %d", Integer.valueOf(i), Integer.valueOf(model.symbolCounts[i]));
            }
        }
    }

    private static int getPayout(int symbolId, int count) {
        // A count of 0, as when the held symbol no longer appears, indexes -1; the caught
        // exception turns that into -1, which no check here treats as a payout.
        try {
            return payTable[symbolId][count - 1];
        } catch (Exception e) {
            return -1;
        }
    }

    public static JbhsGameModel getInstance() {
        if (instance == null) {
            instance = new JbhsGameModel();
        }
        return instance;
    }

    /**
     * The round ends when spins run out, all 15 positions are held, or a fruit wall was found.
     */
    public static boolean isRoundOver(JbhsGameModel model) {
        return model.spinsLeft == 0 || model.holdedReelsCount == 15 || model.fruitWall;
    }

    private static boolean isPayingSymbol(JbhsGameModel model, int symbolId) {
        // Every id except 0, 7, 8 and 9 counts toward fruitSymbolCount; the model argument is not
        // read.
        return (symbolId == 0 || symbolId == 7 || symbolId == 8 || symbolId == 9) ? false : true;
    }

    public static boolean isMarked(JbhsGameModel model, int reelId) {
        return model.winLines[reelId];
    }

    /**
     * Unlike evaluateWin, this also restores the fresh-spin markers firstHold and holdedSymbol =
     * -1. It leaves fruitSymbolCount for evaluateWin to clear.
     */
    public static void resetState(JbhsGameModel model) {
        model.firstHold = true;
        model.holdedSymbol = -1;
        model.wall = false;
        model.fruitWall = false;
        model.holding = false;
        model.jackpot = false;
        model.bigWin = false;
        model.symbolCounts[9] = 0;
        model.symbolCounts[8] = 0;
        model.symbolCounts[7] = 0;
        model.symbolCounts[6] = 0;
        model.symbolCounts[5] = 0;
        model.symbolCounts[4] = 0;
        model.symbolCounts[3] = 0;
        model.symbolCounts[2] = 0;
        model.symbolCounts[1] = 0;
        model.symbolCounts[0] = 0;
        model.holdedReelsCount = 0;
        for (int i = 0; i < 15; i++) {
            model.winLines[i] = false;
        }
    }

    // wraps the position around the 74 symbols of the reel strip
    private static int getReelSymbol(JbhsGameModel model, int reelIndex) {
        // E.g. 80 becomes 6 and -3 becomes 71; the result is a symbol id that indexes
        // symbolCounts.
        int reelIndex2;
        if (reelIndex > 73) {
            reelIndex2 = reelIndex % 74;
        } else if (reelIndex < 0) {
            reelIndex2 = reelIndex + 74;
        } else {
            reelIndex2 = reelIndex;
        }
        return model.getWallSymbols()[reelIndex2];
    }

    public static void markMatchingPositions(JbhsGameModel model) {
        // Recomputes from scratch, so holdedReelsCount equals the number of true entries in
        // winLines; isRoundOver ends the round at 15.
        model.holdedReelsCount = 0;
        for (int i = 0; i < 15; i++) {
            model.winLines[i] = getReelSymbol(model, model.symbols[i]) == model.holdedSymbol;
            if (model.winLines[i]) {
                model.holdedReelsCount++;
            }
        }
    }
}
