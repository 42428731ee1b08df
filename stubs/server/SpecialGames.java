package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Part of the game server stand-in (see GameServer): magic energy, the chests, the club table (mahjong), premium spin, rank boxes, legendary spin. */
final class SpecialGames {

    /** The lots that each of the legendary spin's five groups asks for. */
    static final long[] LEGENDARY_GROUP_LOTS = {1, 5, 10, 25, 50};
    /** The super cup's prizes of positions 1, 2 and 3. */
    static final long[] SUPER_CUP_PRIZES = {100000, 50000, 25000};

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
            default:
                return false;
        }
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
