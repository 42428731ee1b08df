package server;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Part of the game server stand-in (see GameServer): the rounds of the card-reel slots JBGB (5) and
 * JBLC (6) at the player's table, which Rounds hands on. Each round is bought and paid on the table's
 * money (what 73 moved there); the reels stop where the server's seeded random puts them on the
 * table's strips (Tables.strips, sent with the table's info), and the lines pay as the game's own
 * rules read them (SlotWinChecker for JBGB, SlotWinEvaluator for JBLC). N_CMD_GAME_STATUS (3) goes
 * in SlotGameHandler's and SlotGameV2Handler's order: table, status, the table's money, the round,
 * the bet, the win, then the status's fields.
 */
final class JackpotGames {

    static final long JBGB = 5;
    static final long JBLC = 6;

    /** Each session's round in play. */
    private static final Map<Session, Round> ROUNDS = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Round {
        long table;
        long bet;
        long win;
        long number;
        int[] stops;
    }

    private JackpotGames() {
    }

    /** Whether the table's game is one of these. */
    static boolean plays(long table) {
        return table >> 22 == JBGB || table >> 22 == JBLC;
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
            round.stops = new int[table >> 22 == JBGB ? 5 : 4];
            ROUNDS.put(session, round);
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
                session.tableMoney += round.win;
                end(session, round);
                break;
        }
    }

    /** GAME_END and BET_READY: the round is over. */
    private static void end(Session session, Round round) throws IOException {
        round.win = 0;
        session.send(status(session, round, 5));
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
}
