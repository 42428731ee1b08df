package server;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the game server stand-in (see GameServer): magic energy's rounds, the chests, the club table (mahjong), premium spin, rank boxes, legendary spin. */
final class SpecialGames {

    /** The lots that each of the legendary spin's five groups asks for. */
    static final long[] LEGENDARY_GROUP_LOTS = {1, 5, 10, 25, 50};
    /** The super cup's prizes of positions 1, 2 and 3. */
    static final long[] SUPER_CUP_PRIZES = {100000, 50000, 25000};
    /** Magic energy (game 8), a slot of GameServer.slots. */
    static final long MAGIC = 8;
    /** The chests (game 9) and the symbol of a chest on their reels. */
    static final long CHESTS = 9;
    static final int CHEST = 9;
    /** The chests' five strips of 44 (game.table.TableConstants), drawn from the seeded random when first joined. */
    private static SlotMachine chests;
    /** The club table (mahjong, game 72): its seats (a room a player made has its own), and the power-ups each round starts with. */
    static final long CLUB = 72;
    static final int SEATS = 4;
    static final int POWER_UPS = 3;
    /** The tiles' symbols: 0 to 33. */
    static final int SYMBOLS = 34;
    /** The club tables by their wid. */
    static final Map<Long, ClubTable> clubTables = new ConcurrentHashMap<>();

    /**
     * A club table: its seats (as many as its room has), its status (app.game.GameState.MessageType: 1
     * waiting for players, 3 a round is played) and the round's board, each tile {x, y, z, symbol}, with the pairs taken
     * (for a rollback) and the power-ups left.
     */
    static final class ClubTable {
        final long id;
        final GameServer.Account[] seats;
        final long[] points;
        int status = 1;
        long round;
        long start;
        long pot;
        final List<int[]> board = new ArrayList<>();
        final Deque<int[][]> taken = new ArrayDeque<>();
        int prompts;
        int shuffles;
        int rollbacks;

        ClubTable(long id, int seats) {
            this.id = id;
            this.seats = new GameServer.Account[seats];
            this.points = new long[seats];
        }

        int seatOf(GameServer.Account player) {
            for (int seat = 0; seat < seats.length; seat++) {
                if (seats[seat] == player) {
                    return seat;
                }
            }
            return -1;
        }

        int[] tile(int packed) {
            for (int[] tile : board) {
                if ((tile[0] << 10 | tile[1] << 5 | tile[2]) == packed) {
                    return tile;
                }
            }
            return null;
        }
    }

    private SpecialGames() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        switch (command) {
            case 877:
                legendarySpinInfo(session, in.varLong());
                return true;
            case 411: {
                // S_CMD_LEGENDARY_SPIN_RANKING: the players after the position asked for (0: from the
                // first), by their lots, 20 a page; no prize is won before the week's draw.
                long requestId = in.varLong();
                in.u8();
                long after = in.varLong();
                List<GameServer.Account> ranked = ranked(session.server, true);
                Frames.Out ranking = new Frames.Out(412).varLong(requestId).i64(week());
                int from = (int) Math.min(after, ranked.size());
                int to = Math.min(ranked.size(), from + 20);
                ranking.u8(to - from);
                for (int i = from; i < to; i++) {
                    GameServer.Account account = ranked.get(i);
                    ranking.u32(i + 1).u32(account.id).string(account.nick).u8(account.vipLevel).varLong(lots(account)[4])
                            .u8(session.server.hasAvatar(account.id) ? 1 : 0).i64(0);
                }
                session.send(ranking);
                return true;
            }
            case 863: {
                // S_CMD_SUPER_CUP_RANKING: a page (from 1) of the standings by the rounds played.
                long requestId = in.varLong();
                long page = Math.max(1, in.u32());
                int size = Math.max(1, in.u16());
                List<GameServer.Account> ranked = ranked(session.server, false);
                int from = (int) Math.min((page - 1) * size, ranked.size());
                int to = Math.min(ranked.size(), from + size);
                Frames.Out ranking = new Frames.Out(864).varLong(requestId).u32(to - from);
                for (int i = from; i < to; i++) {
                    GameServer.Account account = ranked.get(i);
                    ranking.u32(i + 1).u32(account.id).string(account.nick).u8(account.vipLevel).i64(bookings(account, 0))
                            .i64(i < SUPER_CUP_PRIZES.length ? SUPER_CUP_PRIZES[i] : 0).u8(0);
                }
                session.send(ranking);
                return true;
            }
            case 140:
            case 143:
            case 181:
            case 183:
            case 184:
            case 177:
            case 178:
            case 179:
            case 180:
                return club(session, command, in);
            default:
                return false;
        }
    }

    /**
     * The club table's requests: 140 reserves a seat (the player sits at once, the room's bet from
     * his cash going into the pot, and the round starts), 143 cancels a reservation, 181 kicks a
     * player (only a table's admin may; the stand-in's rooms have none), 183 stands up, 184 is ready;
     * the power-ups: 178 prompt (the pair the player was shown), 180 take a pair, 179 shuffle, 177
     * rollback, each answered by command 5 with the power-up's code and payload
     * (app.welravel.EvtaTraHandler).
     */
    static boolean club(Session session, int command, Frames.In in) throws IOException {
        long tableId = in.u32();
        long requestId = command == 140 || command == 143 || command == 181 ? in.varLong() : 0;
        ClubTable table = tableId >> 22 == CLUB && tableId == session.table ? clubTables.get(tableId) : null;
        GameServer.Account player = session.player;
        if (table == null || player == null) {
            if (requestId != 0) {
                session.error(requestId, command * 100 + 101, "not at this table");
            } else {
                session.send(new Frames.Out(40).u32(0).u32(0).string("not at this club table"));
            }
            return true;
        }
        synchronized (table) {
            int own = table.seatOf(player);
            switch (command) {
                case 140: {
                    int seat = (int) in.u32();
                    long stake = roomBet(tableId);
                    if (own >= 0) {
                        session.error(requestId, 14101, "already at the table");
                    } else if (seat < 0 || seat >= table.seats.length || table.seats[seat] != null) {
                        session.error(requestId, 14102, "seat taken");
                    } else if (player.cash < stake) {
                        session.error(requestId, 14105, "cannot afford the deposit");
                    } else {
                        table.seats[seat] = player;
                        table.points[seat] = 0;
                        table.pot += stake;
                        player.book(-stake, 2, String.valueOf(tableId >> 22));
                        session.send(new Frames.Out(141).varLong(requestId));
                        session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                        broadcastInfo(session.server, table);
                        broadcast(session.server, table, clubStatus(table, 20).u8(seat).u32(player.id).i64(player.cash));
                        broadcast(session.server, table, clubStatus(table, 21).u8(seat).u32(player.id));
                        if (table.status != 3) {
                            startRound(session.server, table);
                        }
                    }
                    break;
                }
                case 143:
                    // A seat is taken at once, so there is never a reservation left to cancel.
                    session.error(requestId, own >= 0 ? 14402 : 14401, own >= 0 ? "already at the table" : "no reservation");
                    break;
                case 181: {
                    GameServer.Account kicked = session.server.findAccount(in.u32());
                    int seat = kicked == null ? -1 : table.seatOf(kicked);
                    session.error(requestId, kicked == player ? 18204 : seat < 0 ? 18202 : 18201,
                            kicked == player ? "cannot kick yourself" : seat < 0 ? "empty seat" : "not the table's admin");
                    break;
                }
                case 183:
                    if (own >= 0) {
                        table.seats[own] = null;
                        broadcast(session.server, table, clubStatus(table, 22).u8(own));
                        if (empty(table)) {
                            table.status = 1;
                            broadcast(session.server, table, clubStatus(table, 1));
                        }
                    }
                    break;
                case 184:
                    if (own >= 0) {
                        broadcast(session.server, table, clubStatus(table, 23).u8(own));
                    }
                    break;
                default:
                    powerUp(session, table, command, own, in);
                    break;
            }
        }
        return true;
    }

    /** A power-up or a pair taken by a seated player in the table's round, or a refusal. */
    static void powerUp(Session session, ClubTable table, int command, int own, Frames.In in) throws IOException {
        int first = command == 178 || command == 180 ? in.u16() : 0;
        int second = command == 178 || command == 180 ? in.u16() : 0;
        int[] a = table.tile(first);
        int[] b = table.tile(second);
        Frames.Out move = new Frames.Out(5).u32(table.id);
        if (own < 0 || table.status != 3) {
            session.send(new Frames.Out(40).u32(0).u32(0).string("no round at this seat"));
        } else if (command == 178 && table.prompts > 0 && a != null && b != null && a != b) {
            // PROMPT: the pair the player's board showed.
            table.prompts--;
            broadcast(session.server, table, move.u8(3));
        } else if (command == 180 && a != null && b != null && a != b && a[3] == b[3]) {
            // TAKE_PAIR: the two tiles leave the board; ten points to the seat.
            table.board.remove(a);
            table.board.remove(b);
            table.taken.push(new int[][]{a, b});
            table.points[own] += 10;
            broadcast(session.server, table, move.u8(4).u16(first).u16(second));
            broadcast(session.server, table, clubStatus(table, 26).u8(own).i64(table.points[own]));
            if (table.board.isEmpty()) {
                endRound(session.server, table, own);
            }
        } else if (command == 179 && table.shuffles > 0) {
            // SHUFFLE: the symbols left are dealt again over the same places.
            table.shuffles--;
            List<Integer> symbols = new ArrayList<>();
            for (int[] tile : table.board) {
                symbols.add(tile[3]);
            }
            java.util.Collections.shuffle(symbols, session.server.random);
            move.u8(2).u8(table.board.size());
            for (int i = 0; i < table.board.size(); i++) {
                int[] tile = table.board.get(i);
                tile[3] = symbols.get(i);
                move.u16(tile[0] << 10 | tile[1] << 5 | tile[2]).u8(tile[3]);
            }
            broadcast(session.server, table, move);
        } else if (command == 177 && table.rollbacks > 0 && !table.taken.isEmpty()) {
            // ROLLBACK: the last pair taken comes back.
            table.rollbacks--;
            int[][] pair = table.taken.pop();
            move.u8(1);
            for (int[] tile : pair) {
                table.board.add(tile);
                move.u16(tile[0] << 10 | tile[1] << 5 | tile[2]).u8(tile[3]);
            }
            table.points[own] -= 10;
            broadcast(session.server, table, move);
            broadcast(session.server, table, clubStatus(table, 26).u8(own).i64(table.points[own]));
        } else {
            session.send(new Frames.Out(40).u32(0).u32(0).string("power-up not available"));
        }
    }

    /**
     * A new round: STARTING (2) with the pot, the board (13) of four rows of nine tiles, each symbol
     * (0 to 33) twice, from the seeded random, then PLAY (3) with the tiles and their symbols. The
     * tiles of a row stand a tile's width apart: the app takes only a tile with no tile on its left.
     */
    static void startRound(GameServer server, ClubTable table) throws IOException {
        table.board.clear();
        table.taken.clear();
        List<Integer> symbols = new ArrayList<>();
        synchronized (server.random) {
            for (int pair = 0; pair < 18; pair++) {
                int symbol = server.random.nextInt(SYMBOLS);
                symbols.add(symbol);
                symbols.add(symbol);
            }
            java.util.Collections.shuffle(symbols, server.random);
        }
        for (int i = 0; i < symbols.size(); i++) {
            table.board.add(new int[]{(i % 9) * 4, (i / 9) * 2, 0, symbols.get(i)});
        }
        table.prompts = POWER_UPS;
        table.shuffles = POWER_UPS;
        table.rollbacks = POWER_UPS;
        table.status = 3;
        table.round++;
        table.start = System.currentTimeMillis() / 1000;
        broadcast(server, table, clubStatus(table, 2).i64(table.pot));
        broadcast(server, table, board(table));
        broadcast(server, table, play(table));
    }

    /** PLAY (3): the round, its start and the tiles on the board with their symbols. */
    static Frames.Out play(ClubTable table) {
        Frames.Out play = clubStatus(table, 3).i64(table.round).i64(table.start).u8(1).u8(table.board.size());
        for (int[] tile : table.board) {
            play.u16(tile[0] << 10 | tile[1] << 5 | tile[2]).u8(tile[3]);
        }
        return play;
    }

    /** The board is cleared: GAME_END (4), the pot to the seat that cleared it; the table waits for players. */
    static void endRound(GameServer server, ClubTable table, int winner) throws IOException {
        long pot = table.pot;
        table.seats[winner].book(pot, 0, "club table " + table.id);
        table.pot = 0;
        table.status = 1;
        broadcast(server, table, clubStatus(table, 4).u8(1).u8(winner).i64(pot).i64(0).i64(0));
        broadcast(server, table, clubStatus(table, 1));
    }

    /** The round's board (13, app.welravel.EvtaTraHandler.handleDrawResult): its size, the power-ups left, the tiles' places. */
    static Frames.Out board(ClubTable table) {
        Frames.Out out = new Frames.Out(13).u32(table.id).i64(table.round).u8(9).u8(table.rollbacks).u8(table.shuffles)
                .u8(table.prompts).u8(table.board.size());
        for (int[] tile : table.board) {
            out.u16(tile[0] << 10 | tile[1] << 5 | tile[2]);
        }
        return out;
    }

    /**
     * N_CMD_GAME_INFO of a club table as app.evtatra.ClubTableHandler and app.welravel.EvtaTraHandler
     * read it: the table (room) in multi-player mode, its pot and status, the seat of the viewer,
     * the table's seats (as many as its room has) of the room's bet, each seat's state (1 free, 3 taken), gamer state, points and
     * player; then the power-ups a round starts with (rollback, shuffle, prompt), no jackpot share,
     * and the symbol groups (one: the symbols 0 to 33, each matching only itself; the board matches
     * no tiles outside a group).
     */
    static Frames.Out info(ClubTable table, GameServer.Account viewer) {
        long bet = roomBet(table.id);
        Frames.Out out = new Frames.Out(4).u32(table.id).u32(table.id & 0x3FFFFF).u8(1).i64(table.start)
                .string("Room " + (table.id & 0x3FFFFF)).i64(table.pot).u8(table.status).u8(Math.max(0, table.seatOf(viewer)))
                .u8(table.seats.length).i64(bet).u8(0).u32(60).u8(table.seats.length).i64(bet).i64(bet).u8(table.seats.length);
        for (int seat = 0; seat < table.seats.length; seat++) {
            GameServer.Account player = table.seats[seat];
            out.u8(player == null ? 1 : 3).u8(player == null ? -1 & 0xFF : table.status == 3 ? 3 : 1).i64(table.points[seat])
                    .u32(player == null ? 0 : player.id).string(player == null ? "" : player.nick);
        }
        return out.u8(POWER_UPS).u8(POWER_UPS).u8(POWER_UPS).u8(0).u8(1).u8(0).u8(SYMBOLS - 1).u8(0);
    }

    static void broadcastInfo(GameServer server, ClubTable table) throws IOException {
        for (Session seated : seated(server, table)) {
            seated.send(info(table, seated.player));
        }
    }

    /** N_CMD_GAME_STATUS of a club table: the table and the message type; the caller adds the type's fields. */
    static Frames.Out clubStatus(ClubTable table, int type) {
        return new Frames.Out(3).u32(table.id).u8(type);
    }

    static void broadcast(GameServer server, ClubTable table, Frames.Out frame) throws IOException {
        for (Session seated : seated(server, table)) {
            seated.send(frame);
        }
    }

    static List<Session> seated(GameServer server, ClubTable table) {
        synchronized (server) {
            List<Session> at = server.tables.get(table.id);
            return at == null ? new ArrayList<>() : new ArrayList<>(at);
        }
    }

    static boolean empty(ClubTable table) {
        for (GameServer.Account seat : table.seats) {
            if (seat != null) {
                return false;
            }
        }
        return true;
    }

    /** The bet of the room a table (wid) belongs to. */
    static long roomBet(long tableId) {
        return Rounds.bet(tableId);
    }

    /** After S_CMD_CONNECT_OK: the table's info, its last round and its status, for this area's games. */
    static void joined(Session session, long tableId) throws IOException {
        if (tableId >> 22 == CHESTS) {
            // N_CMD_GAME_INFO as app.gamedata.GameMessageHandler reads it: the strips, the pay table of
            // 11 symbols by 1 to 5 reels, no jackpot values.
            Frames.Out info = new Frames.Out(4).u32(tableId).i64(session.server.jackpot(CHESTS)).bytes(chests(session.server).strips);
            for (int symbol = 0; symbol < 11; symbol++) {
                for (int n = 1; n <= SlotMachine.REELS; n++) {
                    info.u16(SlotMachine.multiplier(symbol, n));
                }
            }
            session.send(info.u8(0));
            // N_CMD_GAME_HISTORY: no round yet (no wins, stops, pending pick or bonus).
            session.send(new Frames.Out(13).u32(tableId).i64(session.server.jackpot(CHESTS)).varLong(0).u8(0).u8(0).u8(0).u8(0)
                    .u8(0).varLong(0).u8(0).u8(0).u8(0).u16(0).u8(0));
            session.send(chestStatus(session, tableId, 0));
        } else if (tableId >> 22 == CLUB) {
            // The table's info, its board (empty before the first round; the app opens the table
            // on it) and its status.
            Tables.Room room = session.server.createdRooms.get(tableId);
            ClubTable table = clubTables.computeIfAbsent(tableId, id -> new ClubTable(id, room == null ? SEATS : room.seats));
            synchronized (table) {
                session.send(info(table, session.player));
                session.send(board(table));
                session.send(table.status == 3 ? play(table) : clubStatus(table, table.status));
            }
        }
    }

    /**
     * A spin (81) at the player's chests table, for the room's bet from the table's money: the stop
     * row (SPIN_DONE 1, with the chests' cells), the win of the run of equal symbols from the left
     * (GAME_RESULT 2); three chests or more open, each multiplying the bet by 1 to 5 (BONUS_GAME_RESULT
     * 3); then GAME_END (6) and BET_READY (0). False for the tables of other games.
     */
    static boolean spin(Session session, long tableId) throws IOException {
        if (tableId >> 22 == MAGIC) {
            return magicSpin(session, tableId);
        }
        if (tableId >> 22 != CHESTS) {
            return false;
        }
        long bet = roomBet(tableId);
        if (session.player == null || tableId != session.table || bet > session.tableMoney) {
            session.send(new Frames.Out(40).u32(0).u32(0).string("no spin at this table"));
            return true;
        }
        char[] row = chests(session.server).spin(session.server.random);
        int run = SlotMachine.run(row);
        long win = bet * SlotMachine.multiplier(row[0], run);
        long mask = 0;
        List<Integer> multipliers = new ArrayList<>();
        for (int reel = 0; reel < row.length; reel++) {
            if (row[reel] == CHEST) {
                // The row is the middle one of the reel's three cells.
                mask |= 1L << (reel * 3 + 1);
                synchronized (session.server.random) {
                    multipliers.add(1 + session.server.random.nextInt(5));
                }
            }
        }
        long bonus = 0;
        if (multipliers.size() >= 3) {
            for (int multiplier : multipliers) {
                bonus += bet * multiplier;
            }
        }
        session.tableMoney += win + bonus - bet;
        session.player.round(win + bonus - bet, "table " + tableId);
        session.server.addToJackpot(CHESTS, bet);
        Frames.Out done = chestStatus(session, tableId, 1);
        for (char symbol : row) {
            done.u8(symbol);
        }
        session.send(done.u32(mask));
        Frames.Out result = chestStatus(session, tableId, 2).u8(win >= 20 * bet ? 1 : 0).u8(0).u8(0);
        Session.slotWin(result, row, run, win);
        session.send(result.u32(mask));
        if (bonus > 0) {
            Frames.Out opened = chestStatus(session, tableId, 3).u8(multipliers.size());
            for (int multiplier : multipliers) {
                opened.u16(multiplier);
            }
            session.send(opened);
        }
        session.send(chestStatus(session, tableId, 6));
        session.send(chestStatus(session, tableId, 0));
        return true;
    }

    /**
     * A spin (81) at the player's magic energy table, for the room's bet from the table's money: the
     * stop row (SPIN_DONE 1); its result waits for the 82 the app sends once the reels stand (magicEnd).
     */
    static boolean magicSpin(Session session, long tableId) throws IOException {
        long bet = roomBet(tableId);
        if (session.player == null || tableId != session.table || bet > session.tableMoney) {
            session.send(new Frames.Out(40).u32(0).u32(0).string("no spin at this table"));
            return true;
        }
        char[] row = session.server.slots.get(MAGIC).spin(session.server.random);
        session.tableMoney -= bet;
        session.server.addToJackpot(MAGIC, bet);
        MAGIC_ROUNDS.put(session, new MagicRound(bet, row));
        Frames.Out done = magicStatus(session, tableId, 1, 0);
        for (char symbol : row) {
            done.u8(symbol);
        }
        session.send(done.u16((int) bet).u32(0));
        return true;
    }

    /** Magic energy's round of a session: the bet, the stop row, whether its win waits for the player's collect. */
    private static final class MagicRound {
        final long bet;
        final char[] row;
        boolean open;

        MagicRound(long bet, char[] row) {
            this.bet = bet;
            this.row = row;
        }
    }

    private static final Map<Session, MagicRound> MAGIC_ROUNDS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The 82 at the player's magic energy table, sent as the reels stand: the win of the run of equal
     * symbols from the left goes onto the table's money (GAME_RESULT 2: the bet, the win, its line);
     * then GAME_END (5) and BET_READY (0), which a won round sends on the 80 that the next Start sends
     * after the player collected (the screen shows the won line until then).
     */
    static void magicEnd(Session session, long tableId) throws IOException {
        MagicRound round = MAGIC_ROUNDS.get(session);
        if (round != null && !round.open) {
            int run = SlotMachine.run(round.row);
            long win = round.bet * SlotMachine.multiplier(round.row[0], run);
            session.tableMoney += win;
            session.player.round(win - round.bet, "table " + tableId);
            Frames.Out result = magicStatus(session, tableId, 2, win).u8(0).u8(0).u8(0).u32(round.bet).u32(win);
            Session.slotWin(result, round.row, run, win);
            session.send(result.u8(0).u32(0).varLong(0));
            round.open = win > 0;
            if (round.open) {
                return;
            }
        }
        MAGIC_ROUNDS.remove(session);
        session.send(magicStatus(session, tableId, 5, 0));
        session.send(magicStatus(session, tableId, 0, 0));
    }

    /** The 80 at the player's magic energy table: it ends a won round held open for the collect (GAME_END, BET_READY). */
    static void magicClose(Session session, long tableId) throws IOException {
        MagicRound round = MAGIC_ROUNDS.get(session);
        if (round != null && round.open) {
            MAGIC_ROUNDS.remove(session);
            session.send(magicStatus(session, tableId, 5, 0));
            session.send(magicStatus(session, tableId, 0, 0));
        }
    }

    /**
     * Magic energy's strips (five of 20): symbol 0, the lowest pay, on 12 of each reel's 20 stops, the
     * others as drawn, so that a run of three from the left comes about one spin in five, as a slot's
     * wins come; placed by a random of their own, so the server's seeded draws stay as they were.
     */
    static SlotMachine magicReels(SlotMachine machine) {
        Random random = new Random(MAGIC);
        for (int reel = 0; reel < SlotMachine.REELS; reel++) {
            List<Integer> stops = new ArrayList<>();
            for (int stop = 0; stop < 20; stop++) {
                stops.add(stop);
            }
            Collections.shuffle(stops, random);
            for (int stop : stops.subList(0, 12)) {
                machine.strips[reel * 20 + stop] = 0;
            }
        }
        return machine;
    }

    /**
     * N_CMD_GAME_STATUS of magic energy (energydata.GameModuleConfig): table, status, the table's money, the
     * round's prize (GameState.balance, which the presenter's prize events show: the win at GAME_RESULT), the jackpot.
     */
    static Frames.Out magicStatus(Session session, long tableId, int status, long prize) {
        return new Frames.Out(3).u32(tableId).u8(status).i64(session.tableMoney).i64(prize)
                .i64(session.server.jackpot(MAGIC));
    }

    /** N_CMD_GAME_STATUS of the chests: table, status, the table's money, 0, the room's bet (the round's stake), no pending amount. */
    static Frames.Out chestStatus(Session session, long tableId, int status) {
        return new Frames.Out(3).u32(tableId).u8(status).i64(session.tableMoney).i64(0).u32(roomBet(tableId)).varLong(0);
    }

    static synchronized SlotMachine chests(GameServer server) {
        if (chests == null) {
            chests = new SlotMachine(server.random, 44);
        }
        return chests;
    }

    /**
     * S_CMD_LEGENDARY_SPIN_INFO of the logged-in player, in the order GamePacketDispatcher reads it:
     * the lots from the criteria, from purchases and from the time on the games, the lots in all,
     * the criteria (app.spin.CriterionType: level, crazy mission, premium spin, masters cup), whether
     * the player is in the ranking, the draws, the five groups (number, parts drawn of 5: none
     * before the week's draw, the lots the group asks for), then the lots from gifts.
     */
    static void legendarySpinInfo(Session session, long requestId) throws IOException {
        GameServer.Account player = session.player;
        long[] lots = player == null ? new long[5] : lots(player);
        Frames.Out info = new Frames.Out(878).varLong(requestId).u16((int) lots[0]).u16((int) lots[1]).u16((int) lots[2])
                .u32(lots[4]).u8(4);
        info.u8(1).u8(player == null ? 0 : Math.min(player.vipLevel, 3)).u8(3);
        info.u8(2).u8(0).u8(1);
        info.u8(3).u8(player == null ? 0 : (int) Math.min(bookings(player, 12), 3)).u8(3);
        info.u8(4).u8(0).u8(1);
        info.u8(lots[4] > 0 ? 1 : 0).u8(0).u8(LEGENDARY_GROUP_LOTS.length);
        for (int group = 0; group < LEGENDARY_GROUP_LOTS.length; group++) {
            info.u8(group + 1).u8(0).u32(LEGENDARY_GROUP_LOTS[group]);
        }
        session.send(info.u16(0).u16((int) lots[3]));
    }

    /**
     * A player's legendary spin lots: one per criterion met (VIP level 3, three premium spins), none
     * from purchases (billing never pays here), one per ten rounds played, none from gifts, and their sum.
     */
    static long[] lots(GameServer.Account account) {
        long criteria = (account.vipLevel >= 3 ? 1 : 0) + (bookings(account, 12) >= 3 ? 1 : 0);
        long time = bookings(account, 0) / 10;
        return new long[]{criteria, 0, time, 0, criteria + time};
    }

    /** The number of the account's statement lines of a TransactionType (0 rounds, 12 premium spins). */
    static long bookings(GameServer.Account account, int type) {
        long n = 0;
        synchronized (account) {
            for (Object[] line : account.history) {
                n += (Integer) line[3] == type ? 1 : 0;
            }
        }
        return n;
    }

    /** The accounts by their legendary spin lots, or by their rounds played (the super cup), most first. */
    static List<GameServer.Account> ranked(GameServer server, boolean legendary) {
        List<GameServer.Account> ranked = new ArrayList<>(server.accounts.values());
        ranked.sort((a, b) -> legendary ? Long.compare(lots(b)[4], lots(a)[4]) : Long.compare(bookings(b, 0), bookings(a, 0)));
        return ranked;
    }

    /** The week of the year: the legendary spin's id. */
    static long week() {
        return java.time.LocalDate.now().get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
}
