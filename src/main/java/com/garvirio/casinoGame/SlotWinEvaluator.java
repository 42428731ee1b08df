/*
 * Scores a slot spin of four reels and three rows held in one shared DrawGameModel, and derives
 * follow-up phases and bonus flags from it. evaluateSpin first clears per-spin state.
 * evaluateLines then scores each line from both ends against payoutTable, sums the static
 * pendingWin, tallies reels whose visible column shows one symbol to set phase and subphase, and
 * applies special bonuses only on a win with no saved phase. isLineWon, isWinningLineSelected and
 * hasWin read the results.
 */
package com.garvirio.casinoGame;

import app.util.Logger;

public abstract class SlotWinEvaluator {

    /**
     * Created through getInstance during class initialisation, so every method below works on this
     * one model.
     */
    private static DrawGameModel game = getInstance();
    public static final int directionOffsets[] = {0, 1, -1};
    /**
     * Rows are symbols 0 to 7 and columns are hits minus one. One hit never pays, and two hits pay
     * only for symbols 6 and 7. Symbol 7 is the wild, and a line's pay is multiplied by
     * getDrawIndex.
     */
    public static final short[][] payoutTable = {
            {0, 0, 2, 5}, {0, 0, 2, 5}, {0, 0, 2, 5}, {0, 0, 2, 5},
            {0, 0, 4, 10}, {0, 0, 4, 10}, {0, 1, 10, 30}, {0, 2, 20, 100}
    };
    /**
     * Sum of line values for the current spin, reset by resetSpinState. tallySymbolWins reads it
     * to recognise a spin with no line win.
     */
    private static long pendingWin = 0;

    /**
     * True for a win below 200 times the draw index that set neither isLocked nor isActive; for
     * example, a draw index of 5 gives a limit of 1000.
     */
    public static boolean isBelowBigWinThreshold() {
        if (game.getPendingAmount() > 0 && game.getPendingAmount() < game.getDrawIndex() * 200L) {
            DrawGameModel model = game;
            if (!model.isLocked && !model.isActive) {
                return true;
            }
        }
        return false;
    }

    public static void applySpecialBonus() {
        int symbol = findSameSymbolAcrossReels();
        DrawGameModel model = game;
        int i = 0;
        model.isDirty = symbol != -1;
        switch (symbol) {
            // With no shared four-reel symbol, isLocked is set by any four-hit wild line, by
            // exactly two four-hit lines of symbol 6, or by a pending amount of at least 60 times
            // the draw index.
            case -1:
                if (countScatters(7) > 0) {
                    game.isLocked = true;
                }
                if (countScatters(6) == 2) {
                    game.isLocked = true;
                }
                if (game.getPendingAmount() >= game.getDrawIndex() * 60L) {
                    game.isLocked = true;
                }
                return;
            // Symbols 0 to 5 triple every line value, then apply the same 60-times check.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                DrawGameModel.Slot[] tripledSlots = game.slots;
                int tripledLength = tripledSlots.length;
                while (i < tripledLength) {
                    tripledSlots[i].value *= 3;
                    i++;
                }
                if (game.getPendingAmount() >= game.getDrawIndex() * 60L) {
                    game.isLocked = true;
                }
                return;
            // The wild replaces every line value with drawIndex * pot / 10000 and sets isActive;
            // for example, draw index 10 and pot 50000 give 50 per line.
            case 7:
                DrawGameModel.Slot[] jackpotSlots = game.slots;
                int jackpotLength = jackpotSlots.length;
                while (i < jackpotLength) {
                    DrawGameModel.Slot slot = jackpotSlots[i];
                    slot.value = (game.getDrawIndex() * game.getPot()) / 10000;
                    i++;
                }
                game.isActive = true;
                return;
            // Symbol 6 sets isLocked with no other change.
            case 6:
                game.isLocked = true;
                return;
            default:
                return;
        }
    }

    /**
     * Counts reels whose whole visible column shows one symbol, keeping the most common symbol
     * (ties go to the higher index) and a runner-up. Phase and subphase are then set only when
     * keepHoldState is false.
     */
    public static void tallySymbolWins(boolean keepHoldState) {
        int[] symbolCounts = new int[8];
        int bestSymbol = -1, secondSymbol = -1;

        for (int reelIndex = 0; reelIndex < 4; ++reelIndex) {
            int symbolIndex = matchingSymbolAt(reelIndex);
            if (symbolIndex != -1) {
                int count = symbolCounts[symbolIndex];
                symbolCounts[symbolIndex] = count + 1;
                if (bestSymbol == -1) {
                    bestSymbol = symbolIndex;
                } else if (count + 1 > symbolCounts[bestSymbol] || count + 1 == symbolCounts[bestSymbol] && symbolIndex > bestSymbol) {
                    secondSymbol = bestSymbol;
                    bestSymbol = symbolIndex;
                } else if (secondSymbol == -1 && bestSymbol != symbolIndex) {
                    secondSymbol = symbolIndex;
                }
            }
        }

        if (!keepHoldState && bestSymbol != -1) {
            // Three matching columns of one symbol set phase 3, unless some line hit all four
            // reels.
            if (symbolCounts[bestSymbol] == 3 && noScatterPresent()) {
                game.setPhase(3);
                game.setSubPhase(bestSymbol);
            } else if (pendingWin == 0) {
                if (symbolCounts[bestSymbol] == 2) {
                    // A pair already held in phase 2 moves to a second pair if there is one; a
                    // different pair replaces it.
                    if (game.phase == 2) {
                        if (game.subPhase != bestSymbol) {
                            game.setPhase(2);
                            game.setSubPhase(bestSymbol);
                        } else {
                            if (secondSymbol != -1 && symbolCounts[secondSymbol] == 2) {
                                game.setPhase(2);
                                game.setSubPhase(secondSymbol);
                            }
                        }
                    } else {
                        game.setPhase(2);
                        game.setSubPhase(bestSymbol);
                    }
                }
                // With no saved phase, a single full wild column then sets phase 1, overriding a
                // pair just chosen. For example, columns of 3, 3 and 7 give phase 2 on symbol 3
                // and then phase 1 on 7.
                if (game.savedPhase == 0 && game.phase != 1 && symbolCounts[7] == 1) {
                    game.setPhase(1);
                    game.setSubPhase(7);
                }
            }
        }
        // With a saved or current phase, each reel whose full column matches the saved subphase
        // records it in cardIndexes, which isLineWon reads.
        if (game.savedPhase > 0 || game.phase > 0) {
            for (int reelIndex = 0; reelIndex < 4; reelIndex++) {
                int symbolIndex = matchingSymbolAt(reelIndex);
                if (symbolIndex == game.savedSubPhase) {
                    game.cardIndexes[reelIndex] = game.savedSubPhase;
                }
            }
        }
    }

    /**
     * keepHoldState keeps the slot indexes and phase from the previous spin; everything else per
     * spin is cleared before scoring.
     */
    public static void evaluateSpin(boolean keepHoldState) {
        resetSpinState(keepHoldState);
        evaluateLines(keepHoldState);
    }

    private static void resetSpinState(boolean keepHoldState) {
        pendingWin = 0L;
        // Slot indexes and phase are reset only on a fresh spin; the flags and win lines are
        // cleared every time.
        if (!keepHoldState) {
            game.initSlotIndexes();
            game.setPhase(0);
        }
        game.isDirty = false;
        game.isActive = false;
        game.isLocked = false;
        game.resetWinLines();
    }

    private static void evaluateLines(boolean keepHoldState) {
        // every line is read from the left and from the right; 7 stands in for any symbol
        for (DrawGameModel.Slot slot : game.slots) {
            int leftSymbol = getSymbolAt(0, slot.index);
            int rightResult = 7;
            int leftHits;
            // leftHits counts leading wilds. When the first non-wild arrives, leftSymbol becomes
            // that symbol and the count stops.
            if (leftSymbol == 7) {
                leftHits = 1;
            } else {
                leftHits = 0;
            }
            int rightSymbol = getSymbolAt(3, slot.index);
            int rightHits;
            if (rightSymbol == 7) {
                rightHits = 1;
            } else {
                rightHits = 0;
            }
            boolean isLeft = true;
            int leftRun = 1;
            int rightRun = 1;
            boolean isRight = true;
            for (int reelNum = 1; reelNum < 4; reelNum++) {
                if (isLeft) {
                    int symbol = getSymbolAt(reelNum, slot.index);
                    if (leftSymbol == 7) {
                        if (symbol == leftSymbol) {
                            leftHits++;
                        } else {
                            leftSymbol = symbol;
                        }
                    }
                    // The run continues while cells equal the line's symbol or are wild.
                    if (leftSymbol != symbol && symbol != 7) {
                        isLeft = false;
                    } else {
                        leftRun++;
                    }
                }
                if (isRight) {
                    int symbol = getSymbolAt(3 - reelNum, slot.index);
                    if (rightSymbol == 7) {
                        if (symbol == rightSymbol) {
                            rightHits++;
                        } else {
                            rightSymbol = symbol;
                        }
                    }
                    if (rightSymbol != symbol && symbol != 7) {
                        isRight = false;
                    } else {
                        rightRun++;
                    }
                }
            }
            // Leading wilds score as a wild line when their own pay is at least the symbol run's
            // pay. With 7,7,3,3, symbol 3 with 4 hits pays 5 against 2 for two wilds, so 3 wins.
            // With 7,7,7,2, three wilds pay 20 against 5, so the line is a three-wild win.
            if (leftHits > 0 && payoutTable[leftSymbol][leftRun - 1] <= payoutTable[7][leftHits - 1]) {
                leftSymbol = 7;
            } else {
                leftHits = leftRun;
            }
            long leftWin = payoutTable[leftSymbol][leftHits - 1];
            // The right-hand read applies the same rule, written with the comparison inverted.
            if (rightHits <= 0 || payoutTable[rightSymbol][rightRun - 1] > payoutTable[7][rightHits - 1]) {
                rightResult = rightSymbol;
                rightHits = rightRun;
            }
            long rightWin = payoutTable[rightResult][rightHits - 1];
            // Higher pay wins; on equal pay the higher symbol wins, and a full tie goes to the
            // left read. active records that the left read was chosen.
            if (leftWin != rightWin ? leftWin >= rightWin : leftSymbol >= rightResult) {
                slot.active = true;
                slot.rank = leftSymbol;
                slot.hits = leftHits;
                // Line value is pay times draw index; for example, a pay of 10 at draw index 5 is
                // 50.
                slot.value = leftWin * game.getDrawIndex();
            } else {
                slot.active = false;
                slot.rank = rightResult;
                slot.hits = rightHits;
                slot.value = rightWin * game.getDrawIndex();
            }
            pendingWin += slot.value;
        }
        tallySymbolWins(keepHoldState);

        // Bonuses need a win and no saved phase; the log is written either way.
        if (pendingWin > 0 && game.savedPhase == 0) {
            applySpecialBonus();
        }
        logResults();
    }

    /**
     * Counts lines that hit all four reels with the given symbol.
     */
    private static int countScatters(int rank) {
        DrawGameModel.Slot[] slots = game.slots;
        int count = 0;
        for (DrawGameModel.Slot slot : slots) {
            if (slot.hits == 4 && slot.rank == rank) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the symbol shown in all three rows of a reel, or -1 if they differ.
     */
    private static int matchingSymbolAt(int reelIndex) {
        int symbol = getSymbolAt(reelIndex, 0);
        if (symbol == getSymbolAt(reelIndex, 1) && symbol == getSymbolAt(reelIndex, 2)) {
            return symbol;
        }
        return -1;
    }

    public static DrawGameModel getInstance() {
        if (game == null) {
            game = new DrawGameModel();
        }
        return game;
    }

    /**
     * Wraps around the 72-position strip: a stop of 0 read with offset -1 gives 71, and a stop of
     * 71 with +1 gives 0.
     */
    private static int getSymbolAt(int reelIndex, int offset) {
        int reelPosition = (game.cards[reelIndex] + directionOffsets[offset] + 72) % 72;
        return game.getHistoryGrid()[reelIndex][reelPosition];
    }

    private static int findSameSymbolAcrossReels() {
        DrawGameModel.Slot[] slots = game.slots;
        if (slots[0].hits == 4 && slots[1].hits == 4 && slots[2].hits == 4) {
            int rank = slots[0].rank;
            if (rank == slots[1].rank && rank == slots[2].rank) {
                return rank;
            }
        }
        return -1;
    }

    /**
     * True when no line hit all four reels.
     */
    private static boolean noScatterPresent() {
        for (DrawGameModel.Slot slot : game.slots) {
            if (slot.hits == 4) {
                return false;
            }
        }
        return true;
    }

    public static void reset() {
    }

    /**
     * A reel counts as won when its cardIndexes entry is anything other than -1.
     */
    public static boolean isLineWon(int reelIndex) {
        return game.cardIndexes[reelIndex] != -1;
    }

    /**
     * The reel's entry must also equal the current subphase.
     */
    public static boolean isWinningLineSelected(int lineIndex) {
        return isLineWon(lineIndex) && game.cardIndexes[lineIndex] == game.subPhase;
    }

    public static boolean hasWin() {
        return game.getPendingAmount() > 0;
    }

    /**
     * Logs the four reel stops, each line's result, the two flags and the total, casting values to
     * int for the %d format.
     */
    public static void logResults() {

        Object reel0 = (int) game.cards[0];
        Object reel1 = (int) game.cards[1];
        Object reel2 = (int) game.cards[2];
        int reel3Stop = game.cards[3];
        Object reel3 = reel3Stop;
        Logger.logVerbose("logCheckWin => reels %d %d %d %d", reel0, reel1, reel2, reel3);
        for (DrawGameModel.Slot slot : game.slots) {
            Object lineIndex = slot.index;
            Object symbol = slot.rank;
            Object count = slot.hits;
            Object winValueInt = (int) slot.value;
            Object winValue = winValueInt;
            Logger.logVerbose("logCheckWin => WinLine index:%d, symbol:%d, count:%d, winValue:%d", lineIndex, symbol, count, winValue);
        }
        if (game.isLocked) {
            Logger.logVerbose("logCheckWin => isBigwin");
        }
        if (game.isActive) {
            Logger.logVerbose("logCheckWin => isJackpot");
        }
        long activePendingWin = pendingWin;
        Object activePendingWinInt = (int) activePendingWin;
        Object message = activePendingWinInt;
        Logger.logVerbose("Current win: %d", message);
    }
}
