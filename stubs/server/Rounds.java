package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the game server stand-in (see GameServer): the casino games' rounds at the player's table.
 * Each round is bought and paid on the table's money (what 73 moved there); the results come from
 * the server's seeded random and each game's own rules as the app reads them. N_CMD_GAME_STATUS (3)
 * tells the table's money, the bet (the room's) and the win, in the game's own handler's order.
 */
final class Rounds {

    /** Video poker (31) and its joker version VP2 (32). */
    static final long VIDEO_POKER = 31;
    static final long VIDEO_POKER_2 = 32;
    /** The gamble slot JBSH (1) and the three-reel slot JBUT (4). */
    static final long JBSH = 1;
    static final long JBUT = 4;
    /** Hold Star (2): fifteen cells on one strip of 74 symbols. */
    static final long JBHS = 2;
    /** The five-reel slot Grand Sphinx (7), whose strips and pay table are GameServer.slots'. */
    static final long JBGS = 7;

    /** Each session's round in play: what a game keeps between the requests of one round. */
    private static final Map<Session, Round> ROUNDS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A round: its table, the bet, the cards dealt and the deck they come from, the win to take. */
    static final class Round {
        long table;
        long bet;
        long win;
        long number;
        boolean spun;
        boolean drawn;
        /** A slot's won round whose result waits for the player's next request (Grand Sphinx). */
        boolean open;
        int held;
        int[] cards = new int[5];
        /** JBUT's bonus: the bonus spins left, and the bonus reels' stops; on until the win is collected. */
        int bonusSpins;
        boolean bonus;
        int[] bonusStops = new int[3];
        List<Integer> deck = new ArrayList<>();
        /** The winning lines of a slot's spin: line, reels, symbol, win. */
        List<long[]> lines = new ArrayList<>();
        /** Hold Star: the fifteen cells' stops, the symbol held (-1 none) and the hold spins left. */
        int[] cells = new int[15];
        int holdSymbol = -1;
        int spinsLeft;
    }

    private Rounds() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        switch (command) {
            case 80: {
                // The end of Grand Sphinx's or magic energy's open (won) round; no other game's 80 is answered here.
                long table = in.u32();
                if (session.table >> 22 == SpecialGames.MAGIC && session.player != null) {
                    // Magic energy's 80 (its CreditEvent's request) carries the bet, not the table.
                    SpecialGames.magicClose(session, session.table);
                    return true;
                }
                if (table >> 22 != JBGS || session.player == null || table != session.table) {
                    return false;
                }
                grandSphinx(session, command, table);
                return true;
            }
            case 82:
            case 85:
            case 78:
            case 76: {
                long table = in.u32();
                long game = table >> 22;
                if (session.player == null || table != session.table) {
                    refuse(session, "not at this table");
                } else if (game == VIDEO_POKER || game == VIDEO_POKER_2) {
                    poker(session, command, table, in);
                } else if (game == JBSH) {
                    gamble(session, command, table, in);
                } else if (game == JBUT && command == 82) {
                    threeReels(session, command, table);
                } else if (game == JBGS && command == 82) {
                    grandSphinx(session, command, table);
                } else if (game == JBHS && command == 82) {
                    holdStar(session, command, table);
                } else if (game == SpecialGames.MAGIC && command == 82) { SpecialGames.magicEnd(session, table);
                } else if (JackpotGames.plays(table)) { JackpotGames.handle(session, command, table, in);
                } else {
                    return false;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** A spin or a deal (81) at a table whose game Session's own slots do not play. */
    static void spin(Session session, long table) throws IOException {
        long game = table >> 22;
        if (session.player == null || table != session.table) {
            refuse(session, "not at this table");
        } else if (game == VIDEO_POKER || game == VIDEO_POKER_2) {
            poker(session, 81, table, null);
        } else if (game == JBSH) {
            gamble(session, 81, table, null);
        } else if (game == JBUT) {
            threeReels(session, 81, table);
        } else if (game == JBGS) {
            grandSphinx(session, 81, table);
        } else if (game == JBHS) {
            holdStar(session, 81, table);
        } else if (JackpotGames.plays(table)) { JackpotGames.handle(session, 81, table, null);
        } else if (game == PremiumSpin.GAME) {
            // The premium spin's 81 once its win is shown: the table is ready again (status 0).
            session.send(new Frames.Out(3).u32(table).u8(0).i64(0).i64(0));
        } else {
            refuse(session, "no spin at this table");
        }
    }

    /** The room's bet: a room a player made plays at the bet it was made with; else the room's number (the low bits of the table's id) picks it. */
    static long bet(long table) {
        Tables.Room made = GameServer.local == null ? null : GameServer.local.createdRooms.get(table);
        if (made != null) {
            return made.bet;
        }
        int room = (int) Math.max(1, Math.min(GameServer.ROOM_BETS.length, table & 0x3FFFFF));
        return GameServer.ROOM_BETS[room - 1];
    }

    /**
     * A spin's bet (the room's) taken from the table's money into the game's jackpot; 0 when the
     * spin is refused: a round still in play, or less money on the table than the bet.
     */
    static long takeBet(Session session, long table, boolean inPlay) throws IOException {
        long bet = bet(table);
        if (inPlay) {
            refuse(session, "a round is in play");
            return 0;
        } else if (bet > session.tableMoney) {
            refuse(session, "lack of money");
            return 0;
        }
        session.tableMoney -= bet;
        session.round = session.player.round(-bet, "table " + table);
        session.server.addToJackpot(table >> 22, bet);
        return bet;
    }

    /** WARNING (40): the request is refused, with a text the app logs. */
    static void refuse(Session session, String text) throws IOException {
        session.send(new Frames.Out(40).u32(0).u32(0).string(text));
    }

    private static Round round(Session session, long table) {
        Round round = ROUNDS.get(session);
        if (round == null || round.table != table) {
            round = new Round();
            round.table = table;
            ROUNDS.put(session, round);
        }
        return round;
    }

    /**
     * A card for a red/black choice (0 red, 1 black) from a deck of four suits in a row (the video
     * pokers' 52 cards, JBSH's card sheet of 6 frames shows the 4 suits), suits 0 and 1 red; the win
     * doubles or is lost.
     */
    private static int colourCard(Session session, Round round, int colour, int deck) {
        int card;
        synchronized (session.server.random) {
            card = session.server.random.nextInt(deck);
        }
        round.win = (card * 4 / deck < 2) == (colour == 0) ? round.win * 2 : 0;
        return card;
    }

    // ---- JBSH: the five reels and their gamble ----

    /** JBSH's pay table and lines, as PayLineEvaluator pays them: per symbol, what 1..5 reels from the first pay. */
    static final int[][] JBSH_PAYS = {{0, 1, 3, 10, 50}, {0, 0, 3, 10, 50}, {0, 0, 3, 10, 50}, {0, 0, 3, 10, 50},
        {0, 0, 10, 50, 150}, {0, 0, 10, 50, 150}, {0, 5, 25, 250, 0}, {0, 0, 0, 0, 0}};
    static final int[][] JBSH_LINES = {{0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {-1, -1, -1, -1, -1}, {1, 0, -1, 0, 1}, {-1, 0, 1, 0, -1}};

    /**
     * JBSH's rounds, in ReelDataHandler's N_CMD_GAME_STATUS order (table, status, the table's money,
     * 0, the bet, the win, then the status's fields): 81 takes the bet and stops the five reels of
     * the table's strips (SPIN, 1; SPIN_DONE, 2, with the stops); the 82 that the stopped reels send
     * pays the lines (GAME_RESULT, 3). With a win, 82 takes it onto the table and 78 risks it
     * (DRAW_READY, 5): 76 draws a card for the colour chosen (DRAW_RESULT, 8). A round ends with
     * GAME_END (6) and BET_READY (0).
     */
    private static void gamble(Session session, int command, long table, Frames.In in) throws IOException {
        Round round = round(session, table);
        switch (command) {
            case 81: {
                long bet = takeBet(session, table, round.spun || round.win > 0);
                if (bet == 0) {
                    return;
                }
                round.bet = bet;
                round.number++;
                byte[] strips = Tables.strips(session.server, JBSH, 5, 27);
                round.win = 0;
                synchronized (session.server.random) {
                    for (int i = 0; i < 5; i++) {
                        round.cards[i] = session.server.random.nextInt(27);
                    }
                }
                for (int[] line : JBSH_LINES) {
                    int first = strips[Math.floorMod(round.cards[0] + line[0], 27)];
                    int reels = 1;
                    while (reels < 5 && strips[reels * 27 + Math.floorMod(round.cards[reels] + line[reels], 27)] == first) {
                        reels++;
                    }
                    round.win += JBSH_PAYS[first - 1][reels - 1] * bet;
                }
                round.spun = true;
                session.send(reelStatus(session, round, 1, 0));
                Frames.Out done = reelStatus(session, round, 2, round.win);
                for (int i = 0; i < 5; i++) {
                    done.u8(round.cards[i]);
                }
                session.send(done.u32(0));
                break;
            }
            case 82:
                if (round.spun) {
                    round.spun = false;
                    session.send(reelStatus(session, round, 3, round.win).u8(0).u8(0));
                } else {
                    session.settle(round.win);
                    round.win = 0;
                }
                if (round.win == 0) {
                    session.send(reelStatus(session, round, 6, 0));
                    session.send(reelStatus(session, round, 0, 0));
                }
                break;
            case 78:
                if (round.spun || round.win <= 0) {
                    refuse(session, "no win to risk");
                } else {
                    session.send(reelStatus(session, round, 5, round.win));
                }
                break;
            default: {
                // 76: the colour chosen.
                int colour = in.u8();
                if (round.spun || round.win <= 0) {
                    refuse(session, "no win to risk");
                    return;
                }
                int card = colourCard(session, round, colour, 4);
                session.send(reelStatus(session, round, 8, round.win).u8(card));
                if (round.win == 0) {
                    session.send(reelStatus(session, round, 6, 0));
                    session.send(reelStatus(session, round, 0, 0));
                }
                break;
            }
        }
    }

    // ---- JBUT: three reels ----

    /** JBUT's pay per bet of three equal symbols on a line, by symbol, as SpinEvaluator pays them. */
    static final int[] JBUT_PAYS = {7, 3, 5, 5, 5, 10, 15, 100, 5};
    /** How many winning lines of a symbol make a big win (SpinEvaluator.bonusCounts). */
    static final int[] JBUT_BIG = {0, 5, 5, 5, 5, 3, 3, 1, 2};
    /** The bonus spins that three 0s on a line give (the game info's count; the stand-in's number). */
    static final int JBUT_BONUS_SPINS = 5;

    /**
     * JBUT's rounds, in FeatureMessageHandler's N_CMD_GAME_STATUS order (table, status, the table's
     * money, 0, the bet, the win, then the stops): 81 takes the bet and stops the three reels of the
     * table's strips (SPIN_DONE, 1); the 82 that the stopped reels send shows a win (GAME_RESULT,
     * 3) and ends the round with the win on the table (GAME_END, 4). A line pays the bet times its symbol's pay for three equal symbols; when the
     * three straight lines win with one symbol that makes a big win, the win doubles. Three 0s on a line
     * start the bonus: its GAME_RESULT leaves the win in play, each 81 is a bonus spin (bonusSpin), and
     * the 82 of the collect once the bonus spins are played ends the round with the whole win.
     */
    private static void threeReels(Session session, int command, long table) throws IOException {
        Round round = round(session, table);
        if (command == 81 && round.bonusSpins > 0 && !round.spun) {
            bonusSpin(session, round);
        } else if (command == 81) {
            long bet = takeBet(session, table, round.spun || round.win > 0);
            if (bet == 0) {
                return;
            }
            round.bet = bet;
            byte[] strips = Tables.strips(session.server, JBUT, 3, 28);
            synchronized (session.server.random) {
                for (int i = 0; i < 3; i++) {
                    round.cards[i] = session.server.random.nextInt(28);
                }
            }
            round.win = 0;
            int[] lines = new int[JBUT_PAYS.length];
            int[] kinds = new int[JBSH_LINES.length];
            for (int line = 0; line < JBSH_LINES.length; line++) {
                kinds[line] = -1;
                int first = strips[Math.floorMod(round.cards[0] + JBSH_LINES[line][0], 28)];
                if (first == strips[28 + Math.floorMod(round.cards[1] + JBSH_LINES[line][1], 28)]
                        && first == strips[56 + Math.floorMod(round.cards[2] + JBSH_LINES[line][2], 28)]) {
                    kinds[line] = first;
                    lines[first]++;
                    round.win += JBUT_PAYS[first] * bet;
                }
            }
            if (kinds[0] >= 0 && kinds[0] == kinds[1] && kinds[1] == kinds[2] && lines[kinds[0]] >= JBUT_BIG[kinds[0]]) {
                round.win *= 2;
            }
            round.bonus = lines[0] > 0;
            round.bonusSpins = round.bonus ? JBUT_BONUS_SPINS : 0;
            round.held = 0;
            round.spun = true;
            session.send(reelStatus(session, round, 1, round.win).u8(round.cards[0]).u8(round.cards[1]).u8(round.cards[2]));
        } else if (round.spun && round.bonus) {
            round.spun = false;
            session.send(reelStatus(session, round, 3, round.win));
        } else if (round.spun || round.bonus) {
            if (round.win > 0 && !round.bonus) {
                session.send(reelStatus(session, round, 3, round.win));
            }
            round.spun = false;
            round.bonus = false;
            round.bonusSpins = 0;
            session.settle(round.win);
            round.win = 0;
            session.send(reelStatus(session, round, 4, 0));
        } else {
            refuse(session, "no round in play");
        }
    }

    /**
     * A JBUT bonus spin (BONUS_SPIN_DONE, 2, the bonus reels' stops, the bonus's whole win so far): no
     * bet; the reels not held stop anew on the bonus strip, a reel whose three rows show one symbol is
     * held for the next spins, each line of three 8s pays the bet times 8's pay, and three reels held
     * win the game's jackpot and end the bonus (SpinEvaluator.evaluateSpin).
     */
    private static void bonusSpin(Session session, Round round) throws IOException {
        byte[] strip = bonusStrip(session.server);
        int held = 0;
        synchronized (session.server.random) {
            for (int i = 0; i < 3; i++) {
                if ((round.held & (1 << i)) == 0) {
                    round.bonusStops[i] = session.server.random.nextInt(strip.length);
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            int stop = round.bonusStops[i];
            if (strip[Math.floorMod(stop - 1, 32)] == strip[stop] && strip[stop] == strip[(stop + 1) % 32]) {
                held |= 1 << i;
            }
        }
        for (int[] line : JBSH_LINES) {
            int eights = 0;
            for (int i = 0; i < 3; i++) {
                eights += strip[Math.floorMod(round.bonusStops[i] + line[i], 32)] == 8 ? 1 : 0;
            }
            round.win += eights == 3 ? JBUT_PAYS[8] * round.bet : 0;
        }
        round.held = held;
        round.bonusSpins = held == 7 ? 0 : round.bonusSpins - 1;
        if (held == 7) {
            round.win += session.server.jackpot(JBUT);
            session.server.events.jackpotWon(session.player, JBUT, session.server.jackpot(JBUT), round.bet);
        }
        round.spun = true;
        session.send(reelStatus(session, round, 2, round.win).u8(round.bonusStops[0]).u8(round.bonusStops[1])
                .u8(round.bonusStops[2]));
    }

    /**
     * JBUT's bonus strip (32 stops of the symbols 1 to 8, drawn once from the seeded random): the
     * reels turn to it in the bonus spins, a reel whose three rows show one symbol is held, and a
     * line of symbol 8 pays (SpinEvaluator.evaluateSpin).
     */
    static byte[] bonusStrip(GameServer server) {
        return server.strips.computeIfAbsent(-JBUT, id -> {
            byte[] strip = new byte[32];
            synchronized (server.random) {
                for (int i = 0; i < strip.length; i++) {
                    strip[i] = (byte) (1 + server.random.nextInt(8));
                }
            }
            return strip;
        });
    }

    // ---- JBHS: fifteen cells, the symbol held ----

    /** Hold Star's pay per bet of a symbol (0..9) shown in 1..15 cells (HoldWinLogic.payTable: below 0 the jackpot). */
    static final int[][] JBHS_PAYS = {{0, 0, 0, 2, 3, 5, 10, 20, 30, 40, 50, 75, 100, 200, -1},
        {0, 0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 50}, {0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75},
        {0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75}, {0, 0, 0, 0, 0, 1, 2, 3, 5, 10, 15, 20, 30, 40, 75},
        {0, 0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 60, 100}, {0, 0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 60, 100},
        {0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 75, 150}, {0, 0, 0, 0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 75, 150},
        {0, 0, 0, 1, 2, 3, 5, 10, 20, 30, 40, 50, 75, 100, -2}};
    /** The hold spins a won Hold Star spin gives (the stand-in's number). */
    static final int JBHS_HOLD_SPINS = 3;

    /**
     * Hold Star's rounds, in SlotGameV1Handler's N_CMD_GAME_STATUS order (table, status, the table's
     * money, the round, the bet, the win, then the status's fields): 81 takes the bet and stops the
     * fifteen cells at random stops of the table's strip (SPIN_DONE, 1, with the hold spins and the
     * 15 stops). The symbol that pays most for its count (as HoldWinLogic.checkWin picks it) is held,
     * with JBHS_HOLD_SPINS hold spins; the win is the bet times the pay table's pay for its count (the
     * jackpot where it says so). Without a win the round ends (GAME_END, 4, and BET_READY, 0); while
     * hold spins are left, GAME_RESULT (3, the win so far) lets the screen's Start go on: each 81 then
     * is a hold spin (no bet: the cells not showing the held symbol stop anew, HOLD_SPIN_DONE, 2, with
     * the stops). Once no spin is left or all 15 cells hold the symbol, the round's last status (1 or
     * 2, which JbhsGameModel.isReady needs for the collect) stays until 82 (the collect) takes the win
     * onto the table (GAME_END, BET_READY).
     */
    private static void holdStar(Session session, int command, long table) throws IOException {
        Round round = round(session, table);
        byte[] strip = Tables.strips(session.server, JBHS, 1, 74);
        if (command == 82) {
            if (round.holdSymbol < 0 || round.spinsLeft > 0 && count(strip, round.cells, round.holdSymbol) < 15) {
                refuse(session, "no win to collect");
                return;
            }
            session.settle(round.win);
            round.win = 0;
            round.holdSymbol = -1;
            session.send(reelStatus(session, round, 4, 0));
            session.send(reelStatus(session, round, 0, 0));
            return;
        }
        boolean hold = round.holdSymbol >= 0;
        if (hold && round.spinsLeft == 0) {
            refuse(session, "a round is in play");
            return;
        } else if (!hold) {
            long bet = takeBet(session, table, false);
            if (bet == 0) {
                return;
            }
            round.bet = bet;
            round.number++;
        }
        synchronized (session.server.random) {
            for (int i = 0; i < 15; i++) {
                if (!hold || strip[round.cells[i]] != round.holdSymbol) {
                    round.cells[i] = session.server.random.nextInt(74);
                }
            }
        }
        if (hold) {
            round.spinsLeft--;
        } else {
            // HoldWinLogic's pick: the symbol seen most (the later on a tie), then each symbol whose pay is at least its.
            int[] counts = new int[10];
            int most = 1;
            int symbol = 0;
            for (int cell : round.cells) {
                if (++counts[strip[cell]] >= most) {
                    most = counts[strip[cell]];
                    symbol = strip[cell];
                }
            }
            for (int s = 0; s < 10; s++) {
                if (counts[s] > 0 && JBHS_PAYS[s][counts[s] - 1] > 0 && JBHS_PAYS[s][counts[s] - 1] >= JBHS_PAYS[symbol][most - 1]) {
                    symbol = s;
                    most = counts[s];
                }
            }
            boolean won = JBHS_PAYS[symbol][most - 1] != 0;
            round.holdSymbol = won ? symbol : -1;
            round.spinsLeft = won && most < 15 ? JBHS_HOLD_SPINS : 0;
        }
        round.win = 0;
        if (round.holdSymbol >= 0) {
            int pay = JBHS_PAYS[round.holdSymbol][count(strip, round.cells, round.holdSymbol) - 1];
            round.win = pay < 0 ? session.server.jackpot(JBHS) : pay * round.bet;
        }
        Frames.Out done = hold ? reelStatus(session, round, 2, round.win) : reelStatus(session, round, 1, round.win).u8(round.spinsLeft);
        for (int cell : round.cells) {
            done.u8(cell);
        }
        session.send(done);
        if (round.holdSymbol >= 0 && round.spinsLeft > 0 && count(strip, round.cells, round.holdSymbol) < 15) {
            session.send(reelStatus(session, round, 3, round.win));
        } else if (round.holdSymbol < 0) {
            session.send(reelStatus(session, round, 4, 0));
            session.send(reelStatus(session, round, 0, 0));
        }
    }

    /** How many of the cells show the symbol. */
    private static int count(byte[] strip, int[] cells, int symbol) {
        int n = 0;
        for (int cell : cells) {
            n += strip[cell] == symbol ? 1 : 0;
        }
        return n;
    }

    // ---- JBGS: five reels, ten lines ----

    /** The Grand Sphinx's ten lines (Paylines): each reel's row about its stop, -1 to 1. */
    static final int[][] JBGS_LINES = {{0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {-1, -1, -1, -1, -1}, {1, 0, -1, 0, 1},
        {-1, 0, 1, 0, -1}, {0, -1, -1, -1, 0}, {0, 1, 1, 1, 0}, {-1, -1, 0, 1, 1}, {1, 1, 0, -1, -1}, {-1, 0, 0, 0, 1}};

    /**
     * Grand Sphinx's rounds, in GameStateHandler's N_CMD_GAME_STATUS order (sphinxStatus): 81 takes
     * the bet from the table's money and stops the five reels at random stops of the table's strips
     * (SPIN_DONE, 1: no free spins, the stops, no wilds); the 82 that the stopped reels send pays
     * the lines, each the pay table's multiplier (SlotMachine.multiplier, as the game info sends it)
     * of its first symbol for the run of equal symbols from the left (GAME_RESULT, 2: no big win,
     * jackpot, draw or free spins, the lines, no scatters or wilds to hold; the win goes onto the
     * table's money); the round ends (GAME_END, 5) and the table is ready (BET_READY, 0) with it
     * when nothing was won, else on the 80 that ends the open round once the player collected (the
     * screen shows the won lines until then).
     */
    private static void grandSphinx(Session session, int command, long table) throws IOException {
        Round round = round(session, table);
        if (command == 80) {
            if (round.open) {
                round.open = false;
                session.send(sphinxStatus(session, round, 5));
                session.send(sphinxStatus(session, round, 0));
            }
            return;
        }
        if (command == 82) {
            if (!round.spun) {
                refuse(session, "no round in play");
                return;
            }
            round.spun = false;
            session.settle(round.win);
            Frames.Out result = sphinxStatus(session, round, 2).u8(0).u8(0).u8(0).u16(0).u16(0).u8(round.lines.size());
            for (long[] line : round.lines) {
                result.u8((int) line[0]).u8((int) line[1]).u8((int) line[2]).varLong(line[3]);
            }
            session.send(result.u32(0).u8(0));
            round.open = round.win > 0;
            if (!round.open) {
                session.send(sphinxStatus(session, round, 5));
                session.send(sphinxStatus(session, round, 0));
            }
            return;
        }
        long bet = takeBet(session, table, round.spun || round.open);
        if (bet == 0) {
            return;
        }
        round.bet = bet;
        round.number++;
        byte[] strips = session.server.slots.get(JBGS).strips;
        int length = strips.length / SlotMachine.REELS;
        synchronized (session.server.random) {
            for (int i = 0; i < SlotMachine.REELS; i++) {
                round.cards[i] = session.server.random.nextInt(length);
            }
        }
        round.lines.clear();
        round.win = 0;
        for (int line = 0; line < JBGS_LINES.length; line++) {
            int first = strips[Math.floorMod(round.cards[0] + JBGS_LINES[line][0], length)];
            int run = 1;
            while (run < SlotMachine.REELS && strips[run * length + Math.floorMod(round.cards[run] + JBGS_LINES[line][run], length)] == first) {
                run++;
            }
            long pay = bet * SlotMachine.multiplier(first, run);
            if (pay > 0) {
                round.lines.add(new long[]{line, run, first, pay});
                round.win += pay;
            }
        }
        round.spun = true;
        Frames.Out done = sphinxStatus(session, round, 1).u16(0);
        for (int i = 0; i < SlotMachine.REELS; i++) {
            done.u8(round.cards[i]);
        }
        session.send(done.u32(0));
    }

    /**
     * N_CMD_GAME_STATUS of Grand Sphinx: table, status, the round, the table's money, the lines' bet
     * (what a line's win is paid for) and the round's amount (TableGameState.amount): at GAME_RESULT
     * the win, which the win panel shows (WinEvent), else the bet (SPIN_DONE's BetEvent puts it on
     * the bet control).
     */
    private static Frames.Out sphinxStatus(Session session, Round round, int status) {
        return new Frames.Out(3).u32(round.table).u8(status).i64(round.number).i64(session.tableMoney).u32(round.bet)
                .varLong(status == 2 ? round.win : round.bet);
    }

    /** N_CMD_GAME_STATUS of a reel game: table, status, the table's money, 0, the bet, the win. */
    private static Frames.Out reelStatus(Session session, Round round, int status, long win) {
        return new Frames.Out(3).u32(round.table).u8(status).i64(session.tableMoney).i64(0).u32(round.bet).varLong(win);
    }

    // ---- video poker and VP2 ----

    /**
     * Cards 0..51 (rank = card % 13, 0 the two to 12 the ace; suit = card / 13, suits 0 and 1 red)
     * and 52 the joker, which stands for any card. A hand's cards go six bits each, the first card
     * lowest, as BonusPayouts.getPayLevel and VideoPokerState read them.
     */
    static final int JOKER = 52;

    /**
     * The rounds of both video pokers, whose handlers read one wire order: 81 deals five cards
     * (FIRST_DRAW, 1); 85 (DrawRequest) tells the cards held; the next 81 draws the cards not held
     * (SECOND_DRAW, 2, with the hand); the 85 the app sends once the drawn hand shows ends the draw:
     * GAME_RESULT (3) for a win, else GAME_END (6) and BET_READY (0). 78 starts the red/black risk
     * on the win (DRAW_READY, 4), 76 draws a card for the colour chosen (LADDER_RESULT, 5: the win
     * doubles or is lost), 82 takes the win onto the table (GAME_END, then BET_READY).
     */
    private static void poker(Session session, int command, long table, Frames.In in) throws IOException {
        Round round = round(session, table);
        long game = table >> 22;
        switch (command) {
            case 81: {
                if (round.win > 0) {
                    refuse(session, "a round is in play");
                } else if (!round.deck.isEmpty()) {
                    // The draw: the cards not held are replaced, and the hand is paid.
                    for (int i = 0; i < 5; i++) {
                        if ((round.held & (1 << i)) == 0) {
                            round.cards[i] = round.deck.remove(0);
                        }
                    }
                    round.deck.clear();
                    round.drawn = true;
                    int rank = handRank(game, round.cards);
                    round.win = (long) (payout(game, rank) * round.bet);
                    // The drawn hand, its rank, the mini bonus of the bet (the stand-in keeps none,
                    // as the table's history tells) and the cards held.
                    session.send(pokerStatus(session, round, 2, round.win).u32(pack(round.cards)).u8(rank).u32(0)
                            .u8(round.held));
                } else if ((round.bet > 0 ? round.bet : bet(table)) > session.tableMoney) {
                    refuse(session, "lack of money");
                } else {
                    // The deal: the bet (the last one an 85 between hands named, else the room's) is taken from
                    // the table, five cards from a shuffled deck.
                    round.bet = round.bet > 0 ? round.bet : bet(table);
                    session.tableMoney -= round.bet;
                    session.round = session.player.round(-round.bet, "table " + table);
                    session.server.addToJackpot(game, round.bet);
                    round.number++;
                    round.held = 0;
                    for (int card = 0; card <= JOKER; card++) {
                        round.deck.add(card);
                    }
                    synchronized (session.server.random) {
                        Collections.shuffle(round.deck, session.server.random);
                    }
                    for (int i = 0; i < 5; i++) {
                        round.cards[i] = round.deck.remove(0);
                    }
                    session.send(pokerStatus(session, round, 1, 0).u32(pack(round.cards)).u8(0)
                            .u8(handRank(game, round.cards)).u8(0));
                }
                break;
            }
            case 85: {
                // Before the draw: the cards held (bit n: card n), no answer; after it: the drawn
                // hand shows, and the round goes on to its win or ends. Between hands its number (not
                // the table's id, which the draw's 85 carries) is the next deal's bet, the one on the bet control.
                long number = in.i64();
                int held = in.u8();
                if (round.drawn) {
                    round.drawn = false;
                    if (round.win > 0) {
                        session.send(pokerStatus(session, round, 3, round.win));
                    } else {
                        pokerEnd(session, round);
                    }
                } else if (!round.deck.isEmpty()) {
                    round.held = held;
                } else if (round.win == 0 && number > 0 && number != table) {
                    round.bet = number;
                }
                break;
            }
            case 78:
                if (round.win <= 0) {
                    refuse(session, "no win to risk");
                    return;
                }
                session.send(pokerStatus(session, round, 4, round.win));
                break;
            case 76: {
                int colour = in.u8();
                if (round.win <= 0) {
                    refuse(session, "no win to risk");
                    return;
                }
                int card = colourCard(session, round, colour, 52);
                session.send(pokerStatus(session, round, 5, round.win).u8(card));
                if (round.win == 0) {
                    pokerEnd(session, round);
                }
                break;
            }
            default:
                // 82: the win goes onto the table, and the table is ready for the next deal.
                session.settle(round.win);
                round.deck.clear();
                pokerEnd(session, round);
                break;
        }
    }

    /** GAME_END and BET_READY: the round is over, the win taken. */
    private static void pokerEnd(Session session, Round round) throws IOException {
        round.win = 0;
        session.send(pokerStatus(session, round, 6, 0));
        session.send(pokerStatus(session, round, 0, 0));
    }

    /** N_CMD_GAME_STATUS of a video poker: table, status, the table's money, the round, the bet, the win. */
    private static Frames.Out pokerStatus(Session session, Round round, int status, long win) {
        return new Frames.Out(3).u32(round.table).u8(status).i64(session.tableMoney).i64(round.number)
                .u32(round.bet == 0 ? bet(round.table) : round.bet).varLong(win);
    }

    private static long pack(int[] cards) {
        long packed = 0;
        for (int i = 0; i < cards.length; i++) {
            packed |= (long) cards[i] << (i * 6);
        }
        return packed;
    }

    /**
     * The hand's rank as the game's pay table names it (PokerHands.PokerHandRank for 31,
     * JokerPokerHands.JokerHandRank for 32); hands below the table's lowest paying row count as none.
     */
    static int handRank(long game, int[] cards) {
        int best = 0;
        boolean joker = false;
        int[] hand = cards.clone();
        for (int i = 0; i < 5; i++) {
            joker |= hand[i] == JOKER;
        }
        if (!joker) {
            best = category(hand);
        } else {
            for (int i = 0; i < 5; i++) {
                if (hand[i] == JOKER) {
                    for (int card = 0; card < 52; card++) {
                        hand[i] = card;
                        best = Math.max(best, category(hand));
                    }
                    hand[i] = JOKER;
                }
            }
        }
        boolean aces = best == FIVES && countRank(cards, 12) == 4;
        if (game == VIDEO_POKER) {
            // PAIR is no row of the pay table: the lowest paying hand is two pairs.
            return best == FIVES ? (aces ? 11 : 10) : best == 1 ? 0 : best;
        }
        // VP2: below three of a kind nothing pays; four twos and the royal flush without the joker
        // have rows of their own.
        switch (best) {
            case 7: return countRank(cards, 0) == 4 ? 11 : 7;
            case ROYAL: return joker ? 10 : 12;
            case FIVES: return 9;
            default: return best < 3 ? 0 : best;
        }
    }

    /** What a rank pays per bet: BonusPayouts.handMultipliers (31), VideoPokerState.payMultipliers (32). */
    static double payout(long game, int rank) {
        double[] pays = game == VIDEO_POKER
                ? new double[]{0, 10, 3, 5, 7, 9, 20, 40, 80, 160, 320, 1.0 / 100, 1}
                : new double[]{0, 0, 0, 2, 3, 5, 7, 9, 20, 40, 80, 160, 320, 0.01, 10};
        return pays[rank];
    }

    static final int ROYAL = 9;
    static final int FIVES = 10;

    /** A hand of five known cards (equal cards allowed: five of a kind): 0 none .. 9 royal flush, 10 five of a kind. */
    private static int category(int[] hand) {
        int[] counts = new int[13];
        boolean flush = true;
        for (int card : hand) {
            counts[card % 13]++;
            flush &= card / 13 == hand[0] / 13;
        }
        int pairs = 0;
        int three = 0;
        int most = 0;
        for (int count : counts) {
            pairs += count == 2 ? 1 : 0;
            three += count == 3 ? 1 : 0;
            most = Math.max(most, count);
        }
        int high = -1;
        for (int start = -1; start <= 8 && most == 1; start++) {
            boolean run = true;
            for (int r = start; r < start + 5; r++) {
                run &= counts[(r + 13) % 13] == 1;
            }
            high = run ? start + 4 : high;
        }
        boolean straight = high >= 0;
        if (most == 5) {
            return FIVES;
        }
        if (straight && flush) {
            return high == 12 ? ROYAL : 8;
        }
        return most == 4 ? 7 : three == 1 && pairs == 1 ? 6 : flush ? 5 : straight ? 4 : three == 1 ? 3
                : pairs == 2 ? 2 : pairs == 1 ? 1 : 0;
    }

    private static int countRank(int[] cards, int rank) {
        int n = 0;
        for (int card : cards) {
            n += card != JOKER && card % 13 == rank ? 1 : 0;
        }
        return n;
    }
}
