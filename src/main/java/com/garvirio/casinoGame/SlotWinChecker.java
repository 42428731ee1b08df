package com.garvirio.casinoGame;

import app.util.Logger;

public abstract class SlotWinChecker {
    private static SlotGameModel game = getGame();

    private static boolean[] scatterOnReel = new boolean[5];
    private static long totalWin = 0;
    private static int lineWinTotal = 0;
    private static int scatterCount = 0;
    private static int minScatters = 3;
    /**
     * Static state is shared by every caller; these fields persist between spins.
     */
    public static int bonusMultiplier = 3;

    private static void evaluateWins() {
        // wins in the bonus game are multiplied by bonusMultiplier
        int bonusMatcher = game.isSpinning ? bonusMultiplier : 1;
        lineWinTotal = 0;
        scatterCount = 0;
        game.extraSlot.value = 0;
        game.extraSlot.score = 0;
        game.extraSlot.indexes[0] = 0;
        game.extraSlot.indexes[1] = 0;
        game.extraSlot.indexes[2] = 0;
        game.extraSlot.indexes[3] = 0;
        game.extraSlot.indexes[4] = 0;

        // evaluate every pay line
        for (SlotGameModel.CardSlot c : game.slots) {
            // get symbol id on first reel for current rule row
            int pos = (game.cards[0] + payLines[c.slotId][0] + 48) % 48;
            int symbol = game.getHistoryGrid()[0][pos];

            // init data
            long multiplier = 0;

            c.hits = symbol;
            c.score = 1;
            c.value = 0;
            c.rank = 0;
            c.extra = 0;

            // a wild on the first reel starts both wild counters
            if (symbol == 10) {
                c.extra = 1;
                c.rank = 1;
            }

            // follow the line over the other reels until it breaks
            for (int y = 1; y < 5; y++) {
                // get wanted symbol from follow up column
                pos = (game.cards[y] + payLines[c.slotId][y] + 48) % 48;
                int symbol2 = game.getHistoryGrid()[y][pos];

                // wild development
                if (symbol2 == 10) {
                    // count wilds
                    c.extra++;

                    // extend the run of wilds that started on the first reel
                    if (c.rank > 0 && c.rank == c.score) {
                        c.rank++;
                    }
                }
                // if first hit was a wild, replace with next symbol
                if (c.hits == 10) {
                    c.hits = symbol2;
                }
                if (c.hits != symbol2 && symbol2 != 10) {
                    break;
                }
                c.score++;
            }

            // line win of the matched symbol, doubled when wilds took part
            if (c.hits != 11 && c.score != c.extra) {
                // score is the match count, so column score-1 is used. Example: 3 matches read
                // column 2.
                multiplier = payTable[c.hits][c.score - 1];
                if (c.extra > 0) {
                    multiplier *= 2;
                }
            }
            // win of the leading wilds alone
            long wildMultiplier = 0;
            if (c.rank > 0) {
                wildMultiplier = payTable[10][c.rank - 1];
            }

            // if regular win is not lower than the wild win
            if (wildMultiplier <= multiplier) {
                // Pay-table entries are per tenth of the stake. Example: entry 20 with stake 50
                // pays 100, times the bonus multiplier.
                c.value = bonusMatcher * multiplier * game.getDrawIndex() / 10;
            }
            // else the wild win counts, with the wild run as count
            else if (wildMultiplier > 0) {
                c.value = bonusMatcher * wildMultiplier * game.getDrawIndex() / 10;
                c.score = c.rank;
            }

            // a full line of wilds wins the jackpot
            if (c.score == 5 && c.hits == 10) {
                game.isFree = true;
                // A full wild line replaces the line win with stake × jackpot / 10000.
                c.value = bonusMatcher * game.getDrawIndex() * game.getPot() / 10000;
            }
            lineWinTotal += c.value;

            // line big wins are only checked outside the bonus game
            if (!game.isSpinning) {

                checkLineBigWin(c);
            }
        }

        // Pass two to count the scatter symbols on the first three lines
        for (int foo = 0; foo < 3; ++foo) {
            for (int scatterReel = 0; scatterReel < 5; scatterReel++) {
                int pos = (game.cards[scatterReel] + payLines[foo][scatterReel] + 48) % 48;
                // check each symbol for scatter (and only for scatter)
                int currSymbol = game.getHistoryGrid()[scatterReel][pos];
                if (currSymbol == 11) {
                    scatterCount++;
                    scatterOnReel[scatterReel] = true;
                    game.extraSlot.indexes[scatterReel] = payLines[foo][scatterReel];
                }
            }
        }

        // all scatter symbols are counted
        // check for payout scheme
        long multiplier = 0;
        if (scatterCount > 0) {
            multiplier = payTable[11][scatterCount - 1];
        }
        // store info
        game.extraSlot.value = bonusMatcher * multiplier * game.getDrawIndex() / 10;
        game.extraSlot.score = scatterCount;
        lineWinTotal += game.extraSlot.value;

        totalWin += lineWinTotal;

        // enough scatter symbols add 15 bonus games
        if (scatterCount >= minScatters) {
            // Adds 15 games even inside the bonus game, so scatters there extend it.
            game.slotMin += 15;
        }

        // big win check for the bonus game, or for the last regular game
        if (game.isSpinning) {
            checkBigWinOnCredit();
        } else if (game.slotMin == 0) {
            checkBigWin();
        }

        // enter the bonus game on enough scatters, leave it when no bonus games are left
        if (!game.isSpinning) {
            if (scatterCount >= minScatters) {
                game.setSpinning(true);
            }
        } else {
            if (game.slotMin == 0) {
                game.setSpinning(false);
            }
        }

        logResults();
    }

    public static boolean canOfferGamble() {
        return game.getPendingAmount() > 0 && game.getPendingAmount() < (game.getDrawIndex() * 200L) && !game.isReady && !game.isFree && !game.isSpinning;
    }

    public static void checkBigWin() {
        // big win when the spin won at least 100 times the stake
        if (!game.isReady && lineWinTotal >= game.getDrawIndex() * 100L) {
            game.isReady = true;
        }
    }

    public static void checkLineBigWin(SlotGameModel.CardSlot winLine) {
        if (winLine.hits == 9 && winLine.score == 5 && winLine.extra > 0) {
            game.isReady = true;
        } else if (winLine.hits == 8 && winLine.score == 5 && winLine.extra > 0) {
            game.isReady = true;
        } else if (winLine.rank == 4) {
            game.isReady = true;
        }
    }

    public static void checkBigWinOnCredit() {
        // after the last bonus game, big win when the credit reaches 100 times the stake
        if (game.slotMin == 0 && game.getPendingAmount() >= game.getDrawIndex() * 100L) {
            game.isReady = true;
        }
    }


    /**
     * Clears the per-spin flags and evaluates the wins.
     */
    public static void resetAndEvaluate() {
        // Per-spin flags are cleared here; evaluateWins itself does not clear scatterOnReel,
        // isFree or isReady.
        scatterOnReel[0] = false;
        scatterOnReel[1] = false;
        scatterOnReel[2] = false;
        scatterOnReel[3] = false;
        scatterOnReel[4] = false;
        game.isFree = false;
        game.isReady = false;
        totalWin = 0;
        evaluateWins();
    }

    public static SlotGameModel getGame() {
        if (game == null) {
            game = new SlotGameModel();
        }
        return game;
    }

    public static boolean isPaylineMismatch(int line, int row, int column) {
        return payLines[line][row] != column;
    }

    public static boolean isBonusTriggered() {
        return scatterCount >= minScatters;
    }

    public static boolean hasCredit() {
        return game.getPendingAmount() > 0;
    }

    public static void logResults() {
        Logger.logDebug("logCheckWin => reels %d %d %d %d %d", (int) game.cards[0], (int) game.cards[1], (int) game.cards[2],
                (int) game.cards[3], (int) game.cards[4]);
        for (SlotGameModel.CardSlot c : game.slots) {
            Logger.logDebug("logCheckWin => WinLine index:%d, symbol:%d, count:%d, winValue:%d", c.slotId, c.hits, c.score, (int) c.value);
        }
        if (game.isSpinning) {
            Logger.logDebug("logCheckWin => isZenviTra");
        }
        if (game.isReady) {
            Logger.logDebug("logCheckWin => isBigwin");
        }
        if (game.isFree) {
            Logger.logDebug("logCheckWin => isJackpot");
        }
        Logger.logDebug("Current win: %d", (int) totalWin);
    }

    /**
     * Calling it loads the class, which runs the static initialisers that create the game.
     */
    public static void init() {}

    /**
     * Row offset on each reel for every pay line
     */
    private static int[][] payLines = {
            { 0,  0,  0,  0,  0 },
            { 1,  1,  1,  1,  1 },
            { -1, -1, -1, -1, -1 },
            { 1,  0, -1,  0,  1 },
            { -1,  0,  1,  0, -1 },
            { 0, -1, -1, -1,  0 },
            { 0,  1,  1,  1,  0 },
            { -1, -1,  0,  1,  1 },
            { 1,  1,  0, -1, -1 },
            { -1,  0,  0,  0,  1 }
    };
    /**
     * Payline pay out table.
     */
    static short[][] payTable = {
            { 0,	2,		5,		20,		100},
            { 0,	2,		5,		20,		100},
            { 0,	0,		5,		25,		125},
            { 0,	0,		5,		25,		125},
            { 0,	0,		10,		50,		150},
            { 0,	0,		10,		50,		150},
            { 0,	0,		15,		100,	250},
            { 0,	0,		15,		100,	250},
            { 0,	5,		20,		150,	500},
            { 0,	5,		20,		150,	500},

            { 0,	10,		500,	2500,	-1},
            { 0,	20,		50,		200,	5000}


    };
}
