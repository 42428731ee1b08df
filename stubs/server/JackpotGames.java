package server;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Part of the game server stand-in (see GameServer): the rounds of the card-reel slots JBGB (5) and
 * JBLC (6) and of the jackpot bonus JBPJ (3, its holds and red/black) at the player's table, which
 * Rounds hands on. Each round is bought and paid on the table's
 * money (what 73 moved there); the reels stop where the server's seeded random puts them on the
 * table's strips (Tables.strips, sent with the table's info), and the lines pay as the game's own
 * rules read them (SlotWinChecker for JBGB, SlotWinEvaluator for JBLC). N_CMD_GAME_STATUS (3) goes
 * in SlotGameHandler's and SlotGameV2Handler's order: table, status, the table's money, the round,
 * the bet, the win, then the status's fields.
 */
final class JackpotGames {

    static final long JBGB = 5;
    static final long JBLC = 6;
    static final long JBPJ = 3;
    /** The hold spins a jackpot bonus round gets when a middle reel is held (the stand-in's number). */
    static final int HOLD_SPINS = 3;

    /** Each session's round in play. */
    private static final Map<Session, Round> ROUNDS = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Round {
        long table;
        long bet;
        long win;
        long number;
        int[] stops;
        int spinsLeft;
        boolean[] held = new boolean[5];
        /** JBPJ: the reels spun, the screen's 82 (its reels stopped) not yet had; a win the screen can't collect. */
        boolean spun;
        boolean big;
    }

    private JackpotGames() {
    }

    /** Whether the table's game is one of these. */
    static boolean plays(long table) {
        return table >> 22 == JBGB || table >> 22 == JBLC || table >> 22 == JBPJ;
    }

    /**
     * The requests of both games: spin (81) takes the bet and stops the reels (SPIN_DONE, 1, with
     * the stops: JBGB's five reels of 48, JBLC's four of 72), then GAME_RESULT (2) with the lines'
     * win, or GAME_END (5) and BET_READY (0) without one; gamble (78) opens the red/black draw on the
     * win (DRAW_READY, 3); draw colour (76: 0 red, 1 black) draws a card (DRAW_RESULT, 4, with the
     * card: the win doubles or is lost); collect (82) takes the win onto the table (GAME_END,
     * BET_READY).
     */
    static void handle(Session session, int command, long table, Frames.In in) throws IOException {
        Round round = ROUNDS.get(session);
        if (round == null || round.table != table) {
            round = new Round();
            round.table = table;
            round.stops = new int[table >> 22 == JBLC ? 4 : 5];
            ROUNDS.put(session, round);
        }
        if (table >> 22 == JBPJ) {
            powerJoker(session, command, round, in);
            return;
        }
        switch (command) {
            case 81: {
                long bet = Rounds.takeBet(session, table, round.win > 0);
                if (bet == 0) {
                    return;
                }
                round.bet = bet;
                round.number++;
                long game = table >> 22;
                int length = game == JBGB ? 48 : 72;
                synchronized (session.server.random) {
                    for (int i = 0; i < round.stops.length; i++) {
                        round.stops[i] = session.server.random.nextInt(length);
                    }
                }
                byte[] strips = Tables.strips(session.server, game, round.stops.length, length);
                round.win = game == JBGB ? linesWin(strips, round.stops, bet) : rowsWin(strips, round.stops, bet);
                Frames.Out done = status(session, round, 1);
                for (int stop : round.stops) {
                    done.u8(stop);
                }
                session.send(done);
                if (round.win > 0) {
                    session.send(status(session, round, 2));
                } else {
                    end(session, round);
                }
                break;
            }
            case 78:
                if (round.win <= 0) {
                    Rounds.refuse(session, "no win to risk");
                } else {
                    session.send(status(session, round, 3));
                }
                break;
            case 76: {
                int colour = in.u8();
                if (round.win <= 0) {
                    Rounds.refuse(session, "no win to risk");
                    return;
                }
                int card;
                synchronized (session.server.random) {
                    card = session.server.random.nextInt(52);
                }
                // Cards 0..51, suit = card / 13, suits 0 and 1 red.
                round.win = (card / 13 < 2) == (colour == 0) ? round.win * 2 : 0;
                session.send(status(session, round, 4).u8(card));
                if (round.win == 0) {
                    end(session, round);
                }
                break;
            }
            default:
                // 82: the win onto the table.
                if (round.win <= 0) {
                    Rounds.refuse(session, "no win to collect");
                    return;
                }
                session.settle(round.win);
                end(session, round);
                break;
        }
    }

    /** GAME_END (JBPJ's 7, the others' 5) and BET_READY: the round is over. */
    private static void end(Session session, Round round) throws IOException {
        end(session, round, 5);
    }

    private static void end(Session session, Round round, int gameEnd) throws IOException {
        round.win = 0;
        round.spinsLeft = 0;
        session.send(status(session, round, gameEnd));
        session.send(status(session, round, 0));
    }

    private static Frames.Out status(Session session, Round round, int status) {
        return new Frames.Out(3).u32(round.table).u8(status).i64(session.tableMoney).i64(round.number)
                .u32(round.bet == 0 ? Rounds.bet(round.table) : round.bet).varLong(round.win);
    }

    /** JBGB's ten lines: the row of each reel (-1 above, 0 the middle, 1 below the stop). */
    static final int[][] LINES = {{0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {-1, -1, -1, -1, -1}, {1, 0, -1, 0, 1},
        {-1, 0, 1, 0, -1}, {0, -1, -1, -1, 0}, {0, 1, 1, 1, 0}, {-1, -1, 0, 1, 1}, {1, 1, 0, -1, -1}, {-1, 0, 0, 0, 1}};

    /** What a run of 1..5 of a symbol pays, in tenths of the bet (SlotWinChecker.payTable, symbols 0..9). */
    static final int[][] PAYS = {{0, 2, 5, 20, 100}, {0, 2, 5, 20, 100}, {0, 0, 5, 25, 125}, {0, 0, 5, 25, 125},
        {0, 0, 10, 50, 150}, {0, 0, 10, 50, 150}, {0, 0, 15, 100, 250}, {0, 0, 15, 100, 250}, {0, 5, 20, 150, 500},
        {0, 5, 20, 150, 500}};

    /**
     * The lines' win of the stops on the table's strips (reel after reel, 48 each): each line pays the
     * run of its first reel's symbol from the left. The strips hold the plain symbols (no wild, no
     * scatter), so no run doubles, no free games start.
     */
    static long linesWin(byte[] strips, int[] stops, long bet) {
        long win = 0;
        for (int[] line : LINES) {
            int first = strips[Math.floorMod(stops[0] + line[0], 48)];
            int run = 1;
            while (run < 5 && strips[run * 48 + Math.floorMod(stops[run] + line[run], 48)] == first) {
                run++;
            }
            win += PAYS[first][run - 1] * bet / 10;
        }
        return win;
    }

    /** What a run of 1..4 of a symbol pays, times the bet (SlotWinEvaluator.payoutTable, symbols 0..6). */
    static final int[][] ROW_PAYS = {{0, 0, 2, 5}, {0, 0, 2, 5}, {0, 0, 2, 5}, {0, 0, 2, 5}, {0, 0, 4, 10}, {0, 0, 4, 10},
        {0, 1, 10, 30}};

    /** JBLC's three lines: the stop's row, the one below, the one above (SlotWinEvaluator.directionOffsets). */
    static final int[] ROWS = {0, 1, -1};

    /**
     * JBLC's win of the stops on the table's strips (reel after reel, 72 each): each line pays the
     * better of its run from the left and its run from the right (the left one, and the higher symbol,
     * when they pay alike); three lines of four of one symbol pay three times. The strips hold the
     * plain symbols (no 7, which stands for any), so no jackpot line and no hold.
     */
    static long rowsWin(byte[] strips, int[] stops, long bet) {
        long win = 0;
        int fours = 0;
        int symbol = -1;
        for (int row : ROWS) {
            int left = strips[Math.floorMod(stops[0] + row, 72)];
            int right = strips[3 * 72 + Math.floorMod(stops[3] + row, 72)];
            int leftRun = 1;
            while (leftRun < 4 && strips[leftRun * 72 + Math.floorMod(stops[leftRun] + row, 72)] == left) {
                leftRun++;
            }
            int rightRun = 1;
            while (rightRun < 4 && strips[(3 - rightRun) * 72 + Math.floorMod(stops[3 - rightRun] + row, 72)] == right) {
                rightRun++;
            }
            long leftWin = ROW_PAYS[left][leftRun - 1];
            long rightWin = ROW_PAYS[right][rightRun - 1];
            boolean fromLeft = leftWin != rightWin ? leftWin >= rightWin : left >= right;
            win += (fromLeft ? leftWin : rightWin) * bet;
            if ((fromLeft ? leftRun : rightRun) == 4 && (symbol == -1 || symbol == (fromLeft ? left : right))) {
                symbol = fromLeft ? left : right;
                fours++;
            }
        }
        return fours == 3 ? win * 3 : win;
    }

    /** JBPJ's strips: 5 of 73 stops, symbols 0 (the empty symbol, which holds its reel) to 7, from the seeded random. */
    static byte[] powerStrips(GameServer server) {
        return server.strips.computeIfAbsent(JBPJ, id -> {
            byte[] strips = new byte[5 * 73];
            synchronized (server.random) {
                for (int i = 0; i < strips.length; i++) {
                    strips[i] = (byte) server.random.nextInt(8);
                }
            }
            return strips;
        });
    }

    /**
     * The jackpot bonus's requests, in SpinMessageHandler's and JBPJGameManager's statuses: spin (81)
     * takes the bet and stops the reels (SPIN_DONE, 1, with the hold spins left and the stops); a reel
     * that shows the empty symbol is held, and a held middle reel gives the round HOLD_SPINS hold
     * spins (81, no bet: the reels not held turn, HOLD_SPIN_DONE, 2; none once every reel is held),
     * each spin's lines adding to the round's win. The screen's 82 once its reels stopped has GAME_RESULT (3) while hold spins are
     * left or a win waits; that win waits for collect (82: the win onto the table) or gamble (78:
     * DRAW_READY, 5); draw colour (76: 0 red, 1 black) draws a card (DRAW_RESULT, 6, with the card
     * 0..3, suits 0 and 1 red): the win doubles or is lost (doubled to 100 bets or more, it is paid at
     * once, as the screen can't collect it). A round over without a win, a lost card, a
     * collect and a win the screen can't collect (a big win, 100 bets or more, the jackpot: paid at
     * once) end with GAME_END (7) and BET_READY (0).
     */
    private static void powerJoker(Session session, int command, Round round, Frames.In in) throws IOException {
        switch (command) {
            case 81: {
                if (round.spun) {
                    Rounds.refuse(session, "a round is in play");
                    return;
                }
                boolean hold = round.spinsLeft > 0;
                if (hold) {
                    round.spinsLeft--;
                } else {
                    long bet = Rounds.takeBet(session, round.table, round.win > 0);
                    if (bet == 0) {
                        return;
                    }
                    round.bet = bet;
                    round.number++;
                    round.held = new boolean[5];
                }
                synchronized (session.server.random) {
                    for (int i = 0; i < 5; i++) {
                        if (!round.held[i]) {
                            round.stops[i] = session.server.random.nextInt(73);
                        }
                    }
                }
                round.big = powerLines(session, round, powerStrips(session.server));
                if (!hold && (round.held[1] || round.held[2] || round.held[3])) {
                    round.spinsLeft = HOLD_SPINS;
                }
                if (round.held[0] && round.held[1] && round.held[2] && round.held[3] && round.held[4]) {
                    // No reel left to turn: the hold is over.
                    round.spinsLeft = 0;
                }
                Frames.Out done = status(session, round, hold ? 2 : 1).u8(round.spinsLeft);
                for (int stop : round.stops) {
                    done.u8(stop);
                }
                session.send(done);
                round.spun = true;
                break;
            }
            case 78:
                if (round.win <= 0 || round.spinsLeft > 0 || round.spun) {
                    Rounds.refuse(session, "no win to risk");
                } else {
                    session.send(status(session, round, 5));
                }
                break;
            case 76: {
                int colour = in.u8();
                // Past the ladder's top (twice the win over 200 bets) the screen offers no card.
                if (round.win <= 0 || round.spinsLeft > 0 || round.spun || round.win * 2 > round.bet * 200) {
                    Rounds.refuse(session, "no win to risk");
                    return;
                }
                int card;
                synchronized (session.server.random) {
                    card = session.server.random.nextInt(4);
                }
                round.win = (card < 2) == (colour == 0) ? round.win * 2 : 0;
                session.send(status(session, round, 6).u8(card));
                if (round.win == 0) {
                    end(session, round, 7);
                } else if (round.win >= round.bet * 100) {
                    // A win of 100 bets or more the screen can't collect (JbpjLogic.canCollect): settled here.
                    session.settle(round.win);
                    end(session, round, 7);
                }
                break;
            }
            default:
                if (round.spun) {
                    round.spun = false;
                    if (round.spinsLeft > 0 || round.win > 0 && !round.big && round.win < round.bet * 100) {
                        session.send(status(session, round, 3).u8(0));
                    } else {
                        session.settle(round.win);
                        end(session, round, 7);
                    }
                    return;
                }
                // 82 after GAME_RESULT: the win onto the table.
                if (round.win <= 0 || round.spinsLeft > 0) {
                    Rounds.refuse(session, "no win to collect");
                    return;
                }
                session.settle(round.win);
                end(session, round, 7);
                break;
        }
    }

    /** JBPJ's five lines: the row of each reel (JbpjLogic.LINE_OFFSETS). */
    static final int[][] POWER_LINES = {{0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {-1, -1, -1, -1, -1}, {1, 0, -1, 0, 1}, {-1, 0, 1, 0, -1}};

    /** What a run of 1..5 of a symbol pays, times the bet (JbpjLogic.PAYOUT_TABLE, symbols 0..7). */
    static final int[][] POWER_PAYS = {{0, 0, 0, 0, 0}, {0, 0, 1, 3, 15}, {0, 0, 1, 3, 15}, {0, 0, 1, 3, 15},
        {0, 0, 2, 5, 25}, {0, 0, 3, 10, 50}, {0, 0, 3, 10, 50}, {0, 0, 10, 25, 100}};

    /**
     * The stops' lines as JbpjLogic.checkWin reads them: each reel that shows the empty symbol (0) on
     * a line is held (for the rest of the round); each line pays the run of its first reel's symbol
     * from the left and, if shorter than five, the run of its last reel's from the right, a held reel
     * and the empty symbol continuing a run. The lines' win is added to the round's; five lines of
     * five 7s win the game's jackpot instead. Whether the win is one the screen leaves to the server
     * (the jackpot, a big win: at least 100 bets or five lines of four or more of one symbol).
     */
    static boolean powerLines(Session session, Round round, byte[] strips) {
        int[][] shown = new int[5][5];
        for (int line = 0; line < 5; line++) {
            for (int reel = 0; reel < 5; reel++) {
                shown[line][reel] = strips[reel * 73 + Math.floorMod(round.stops[reel] + POWER_LINES[line][reel], 73)];
                round.held[reel] |= shown[line][reel] == 0;
            }
        }
        long win = 0;
        int hundreds = 0;
        int[] fours = new int[8];
        for (int line = 0; line < 5; line++) {
            for (int side = 0; side < 2; side++) {
                int symbol = shown[line][side == 0 ? 0 : 4];
                int run = 1;
                for (int i = 1; i < 5; i++) {
                    int reel = side == 0 ? i : 4 - i;
                    if (!round.held[reel] && shown[line][reel] != symbol && shown[line][reel] != 0) {
                        break;
                    }
                    run++;
                }
                if (side == 1 && run == 5) {
                    run = 1;
                }
                int pays = POWER_PAYS[symbol][run - 1];
                win += pays * round.bet;
                hundreds += pays == 100 ? 1 : 0;
                fours[symbol] += symbol > 0 && run >= 4 ? 1 : 0;
            }
        }
        boolean big = win >= round.bet * 100;
        for (int i = 1; i < 8; i++) {
            big |= fours[i] == 5;
        }
        round.win = hundreds == 5 ? session.server.jackpot(JBPJ) : round.win + win;
        return hundreds == 5 || big;
    }
}
