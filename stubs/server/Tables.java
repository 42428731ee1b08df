package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Part of the game server stand-in (see GameServer): the rooms and tables: listing, joining, a table's info. */
final class Tables {

    private Tables() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        if (command == 83) {
            // The player's status at the table (Player.BaseType: 0 normal, 1 muted): N_CMD_PLAYER_STATUS_CHANGED
            // (12) to everyone seated there, the player too, as BaseGameManager reads it: the table,
            // the player, the status and the player's table.
            in.u32();
            int status = in.u8();
            List<Session> seated = session.server.tables.get(session.table);
            if (session.player != null && seated != null) {
                for (Session at : new ArrayList<>(seated)) {
                    at.send(new Frames.Out(12).u32(session.table).u32(session.player.id).u8(status).u32(session.table));
                }
            }
            return true;
        }
        if (command == 104) {
            // S_CMD_CREATE_ROOM: a room of the game as the player describes it (who may join, its entry fee as
            // its bet, seats, system, time, a private room's password), named after him; a Silver player (3) or
            // above may. S_CMD_CREATE_ROOM_OK (105) with its id, and he sits at it as at a joined room.
            long requestId = in.varLong();
            long game;
            Room room;
            try {
                game = in.varLong();
                room = new Room(game, in.u8(), in.i64(), in.u8(), in.u8(), in.u32(), in.string(), session.player);
            } catch (RuntimeException e) {
                // The club table's start (game/network/request/StartGameRequest: u32 table, i64 -1) also
                // sends 104, shorter: it stays unanswered, as before.
                return false;
            }
            GameServer server = session.server;
            if (session.player == null || session.player.vipLevel < 3) {
                session.error(requestId, 10503, "VIP level too low");
            } else if (!server.isGame(game)) {
                session.error(requestId, 10502, "no such game");
            } else if (room.visibility < 1 || room.visibility > 3 || room.bet <= 0
                    || room.visibility == 3 && room.password.isEmpty()) {
                session.error(requestId, 10507, "bad room settings");
            } else {
                synchronized (server.createdRooms) {
                    room.id = (game << 22) + GameServer.ROOM_BETS.length + 1 + created(server, game).size();
                    server.createdRooms.put(room.id, room);
                }
                server.leaveTable(session.table, session);
                session.table = server.joinTable(room.id, session);
                session.tableMoney = 0;
                session.send(new Frames.Out(105).u32(room.id).varLong(requestId));
                session.seated(room.id);
            }
            return true;
        }
        return false;
    }

    /** A room a player created (104): listed after its game's own rooms, with its settings. */
    static final class Room {
        long id;
        final long game;
        final int visibility;
        final long bet;
        final int seats;
        final int system;
        final long seconds;
        final String password;
        final GameServer.Account owner;

        Room(long game, int visibility, long bet, int seats, int system, long seconds, String password, GameServer.Account owner) {
            this.game = game;
            this.visibility = visibility;
            this.bet = bet;
            this.seats = seats;
            this.system = system;
            this.seconds = seconds;
            this.password = password;
            this.owner = owner;
        }

        /** As Session.writeRooms lists a room: its number, bet, the owner's nick, who may join; a club room's seats. */
        void write(Frames.Out out, GameServer server) {
            out.varLong(id & 0x3FFFFF).varLong(bet).string(owner.nick).u8(visibility).varLong(bet * 100).varLong(0);
            if (game == 72) {
                out.u8(server.tables.getOrDefault(id, new ArrayList<>()).size()).u8(seats).u16(0).u32(owner.id)
                        .u16(visibility).u8(0);
            }
        }
    }

    /** The rooms players created of a game, in the order made. */
    static List<Room> created(GameServer server, long game) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : server.createdRooms.values()) {
            if (room.game == game) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    /**
     * The strips of a reel game (reels x stops symbols, reel after reel), drawn from the seeded random
     * the first time its table is joined; a round's stops index them. JBUT's hold every symbol its rules
     * know (0 to 8, Rounds.JBUT_PAYS: three 0s on a line start its bonus), a quarter of each reel's stops
     * the bonus symbol 0 (a line of 0s about one spin in 13); Hold Star's (JBHS) the symbols 0 to 9 of
     * its pay table, 0 three times as often as each other one (a spin's win about one in two); the
     * others' the symbols 1 to 6.
     */
    static byte[] strips(GameServer server, long game, int reels, int stops) {
        int kinds = game == Rounds.JBUT ? Rounds.JBUT_PAYS.length - 1 : 6;
        return server.strips.computeIfAbsent(game, id -> {
            byte[] strips = new byte[reels * stops];
            synchronized (server.random) {
                for (int i = 0; i < strips.length; i++) {
                    strips[i] = (byte) (game == Rounds.JBHS ? Math.max(0, server.random.nextInt(12) - 2) : 1 + server.random.nextInt(kinds));
                }
                if (game == Rounds.JBUT) {
                    for (int reel = 0; reel < reels; reel++) {
                        List<Integer> at = new ArrayList<>();
                        for (int i = 0; i < stops; i++) {
                            at.add(reel * stops + i);
                        }
                        Collections.shuffle(at, server.random);
                        for (int i = 0; i < stops / 4; i++) {
                            strips[at.get(i)] = 0;
                        }
                    }
                }
            }
            return strips;
        });
    }

    /**
     * What follows S_CMD_CONNECT_OK at a table: N_CMD_GAME_INFO (4), N_CMD_GAME_HISTORY (13, no round
     * open: it opens the screen) and N_CMD_GAME_STATUS BET_READY (3, the table's money), each in the
     * wire order of the game's own handler (app/casino/events). Games 9 and 72 are SpecialGames'.
     */
    static void joined(Session session, long table) throws IOException {
        GameServer server = session.server;
        long game = table >> 22;
        long jackpot = server.jackpot(game);
        Frames.Out info = new Frames.Out(4).u32(table).i64(jackpot);
        Frames.Out history = new Frames.Out(13).u32(table).i64(jackpot);
        // Common to the slot and card handlers: table money, round number, bet (the room's, as the later BET_READYs), win.
        Frames.Out status = new Frames.Out(3).u32(table).u8(0).i64(session.tableMoney).i64(0).u32(Rounds.bet(table)).varLong(0);
        switch ((int) game) {
            case 1:
                // ReelDataHandler: 5 strips of 27; stops, bonus level, 5 multipliers, no cards, no free spins.
                info.bytes(strips(server, game, 5, 27));
                history.u8(0).u8(0).u8(0).u8(0).u8(0).u32(0).varLong(0).varLong(0).varLong(0).varLong(0).varLong(0).u8(0).u8(0);
                break;
            case 2:
                // SlotGameV1Handler: the 74 stops; bet, table, the 15 symbols on show.
                info.bytes(strips(server, game, 1, 74));
                history.u8(0).u8(0);
                for (int i = 0; i < 15; i++) {
                    history.u8(0);
                }
                break;
            case 3:
                // SpinMessageHandler: 5 strips of 73 (JackpotGames'); round, held flag, 5 stops, no held reels.
                info.bytes(JackpotGames.powerStrips(server));
                history.varLong(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0);
                break;
            case 4:
                // FeatureMessageHandler: the bonus spins, 3 strips of 28, the bonus strip of 32; 3 stops, round, no scatter bonus.
                info.u8(Rounds.JBUT_BONUS_SPINS).bytes(strips(server, game, 3, 28)).bytes(Rounds.bonusStrip(server));
                history.u8(0).u8(0).u8(0).u32(0).u8(0);
                break;
            case 5:
                // SlotGameHandler: 5 strips of 48; round, 5 stops, deck, no free spin, bet, lines, no stops.
                info.bytes(strips(server, game, 5, 48));
                history.varLong(0).u8(0).u8(0).u8(0).u8(0).u8(0).u32(0).u8(0).u16(0).u16(0).u8(0);
                break;
            case 6:
                // SlotGameV2Handler: 4 strips of 72; round, 4 stops, deck, bet, lines, free spin release, no stops.
                info.bytes(strips(server, game, 4, 72));
                history.varLong(0).u8(0).u8(0).u8(0).u8(0).u32(0).u8(0).u16(0).u8(0).u8(0);
                break;
            case 31:
            case 32:
                // BonusEventMessageHandler / BonusMessageHandler: no cards dealt, no win, a win per
                // hand rank (ValidationPatterns.levelThresholds: 30).
                history.u32(0).u8(0).u32(0).u8(0).u8(0);
                for (int i = 0; i < 30; i++) {
                    history.u32(0);
                }
                break;
            case 51:
                // JackpotMessageHandler: no numbers drawn yet; jackpot level, percent, first bet.
                info.u8(0);
                history.u8(0).u32(0).i64(0);
                status = new Frames.Out(3).u32(table).u8(0).i64(session.tableMoney).i64(session.player.cash);
                break;
            default:
                SpecialGames.joined(session, table);
                return;
        }
        session.send(info);
        session.send(history);
        session.send(status);
    }
}
