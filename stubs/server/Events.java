package server;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): tournaments, VIP club, rankings, rewards,
 * missions, cups, jackpots. One instance per server (GameServer.events) keeps their state.
 *
 * Tournaments: the house starts one of each of HOUSE_GAMES every half hour (30 minutes long, open
 * for registration the half hour before: one always runs), and players create their own (466). An id is
 * game << 22 | number, as a room's (IdCodec.getGid; numbers 100 up, past the rooms). The state follows the
 * server clock (TournamentState codes): 1 registration before the start, 3 running until the end,
 * 4 finished after it; 5 cancelled by its creator (470, fees given back). A player's score is what
 * his game rounds (statement lines of type 0) won while it ran.
 *
 * Rankings, missions and the VIP club are computed from each account's statement (GameServer.Account
 * history: type 0 lines are game rounds, "rank box" ones the rank boxes), its VIP shop purchases and
 * the jackpot wins the server paid (jackpotWon).
 */
final class Events {

    static final int REGISTER = 1;
    static final int RUN = 3;
    static final int END = 4;
    static final int CANCEL = 5;
    static final long[] HOUSE_GAMES = {1, 7};
    static final long HOUSE_PERIOD = 1800;
    static final long HOUSE_DURATION = 1800;
    static final int PAGE = 30;

    /** A tournament: its rules as created and the players registered. */
    static final class Tournament {
        final long id;
        final GameServer.Account admin;
        final long start;
        final long duration;
        final long entryFee;
        final long extraPot;
        final int minVip;
        final int roomStatus;
        final String password;
        final List<GameServer.Account> players = new ArrayList<>();
        boolean cancelled;

        Tournament(long id, GameServer.Account admin, long start, long duration, long entryFee, long extraPot, int minVip,
                int roomStatus, String password) {
            this.id = id;
            this.admin = admin;
            this.start = start;
            this.duration = duration;
            this.entryFee = entryFee;
            this.extraPot = extraPot;
            this.minVip = minVip;
            this.roomStatus = roomStatus;
            this.password = password;
        }

        int state(long now) {
            return cancelled ? CANCEL : now < start ? REGISTER : now < start + duration ? RUN : END;
        }

        String name() {
            return admin == null ? "Tournament " + (id & 0x3FFFFF) : admin.nick;
        }

        long pot() {
            return entryFee * players.size() + extraPot;
        }

        /** What the player's game rounds won while the tournament ran. */
        long score(GameServer.Account player) {
            long won = 0;
            synchronized (player) {
                for (Object[] line : player.history) {
                    long time = (Long) line[5];
                    if ((Integer) line[3] == 0 && time >= start && time < start + duration) {
                        won += (Long) line[1];
                    }
                }
            }
            return Math.max(0, won);
        }

        List<GameServer.Account> standings() {
            List<GameServer.Account> sorted = new ArrayList<>(players);
            sorted.sort(Comparator.comparingLong(this::score).reversed());
            return sorted;
        }
    }

    final Map<Long, Tournament> tournaments = new LinkedHashMap<>();
    /** The jackpots paid: account, game, win, bet, time. */
    final List<Object[]> jackpotWins = new ArrayList<>();
    private long nextNumber = 1000;

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        Events events = session.server.events;
        GameServer.Account player = session.player;
        switch (command) {
            case 454:
                session.send(events.list(new Frames.Out(455).varLong(in.varLong()), player));
                return true;
            case 456:
                events.details(session, in.varLong(), in.u32());
                return true;
            case 460:
                events.register(session, in.varLong(), in.u32(), in.u8(), in.string());
                return true;
            case 464:
                events.players(session, in.varLong(), in.varLong());
                return true;
            case 466:
                events.create(session, in);
                return true;
            case 470:
                events.cancel(session, in.varLong(), in.u32());
                return true;
            case 868:
                session.send(events.vipHistory(new Frames.Out(869).varLong(in.varLong()), player));
                return true;
            case 865:
            case 881: {
                long requestId = in.varLong();
                long page = in.u32();
                session.send(events.ranking(command == 865, requestId, Math.max(1, page), session.server));
                return true;
            }
            case 886: {
                long requestId = in.varLong();
                long game = in.varLong();
                long page = in.varLong();
                session.send(events.jackpots(requestId, game, Math.max(1, page)));
                return true;
            }
            case 409:
                session.send(events.missions(new Frames.Out(410).varLong(in.varLong()), player));
                return true;
            case 776:
                session.send(gameBonuses(new Frames.Out(777).varLong(in.varLong()), player));
                return true;
            case 879:
                session.send(cupInfo(new Frames.Out(880).varLong(in.varLong()), player, session.server));
                return true;
            default:
                return false;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long startOfDay() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    /** The end of the month: a VIP status is valid until then. */
    static long endOfMonth() {
        return LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC) - 1;
    }

    /** The house's tournaments of the last, the current and the next half hour are there. */
    synchronized List<Tournament> current() {
        long slot = now() / HOUSE_PERIOD;
        for (long k = slot - 1; k <= slot + 1; k++) {
            for (long game : HOUSE_GAMES) {
                long id = game << 22 | (100 + k % 400);
                if (!tournaments.containsKey(id) || tournaments.get(id).start != k * HOUSE_PERIOD) {
                    tournaments.put(id, new Tournament(id, null, k * HOUSE_PERIOD, HOUSE_DURATION, 100, 5000, 1, 1, ""));
                }
            }
        }
        List<Tournament> list = new ArrayList<>();
        for (Tournament tournament : tournaments.values()) {
            if (tournament.start + tournament.duration > now() - 2 * HOUSE_PERIOD) {
                list.add(tournament);
            }
        }
        return list;
    }

    synchronized Tournament find(long id) {
        current();
        return tournaments.get(id);
    }

    /** S_CMD_TOURNAMENTS_MOBILE: each tournament as GamePacketDispatcher.readTournamentsMobile reads it. */
    Frames.Out list(Frames.Out out, GameServer.Account player) {
        List<Tournament> list = current();
        long now = now();
        out.varLong(list.size());
        for (Tournament t : list) {
            int state = t.state(now);
            out.u32(t.id).u8(state);
            if (state == CANCEL) {
                out.u8(3);
            }
            int position = t.players.contains(player) && state != REGISTER ? t.standings().indexOf(player) + 1 : 0;
            out.u8(t.roomStatus).string(t.name()).u8(t.players.contains(player) ? 1 : 0).u32(t.start).u32(t.start)
                    .u32(t.duration).u8(0).varLong(t.entryFee).varLong(t.extraPot).u8(t.minVip).u16(t.players.size())
                    .u16(2).u16(50).u16(position);
        }
        return out;
    }

    /** S_CMD_TOURNAMENT_DETAILS_MOBILE: its number (the id), pot, paid places and their prizes. */
    void details(Session session, long requestId, long id) throws IOException {
        Tournament t = find(id);
        if (t == null) {
            session.error(requestId, 45701, "tournament does not exist");
            return;
        }
        long pot = t.pot();
        int[] shares = {50, 30, 20};
        Frames.Out out = new Frames.Out(457).varLong(requestId).varLong(t.id).varLong(pot).u16(shares.length).u16(shares.length);
        for (int place = 1; place <= shares.length; place++) {
            out.u16(place).u16(place).varLong(pot * shares[place - 1] / 100);
        }
        session.send(out);
    }

    /** S_CMD_SET_TOURNAMENT_REGISTRATION_STATE: registers (1) or unregisters (2), the entry fee paid or given back. */
    void register(Session session, long requestId, long id, int operation, String password) throws IOException {
        GameServer.Account player = session.player;
        Tournament t = find(id);
        String refused = null;
        int code = 0;
        synchronized (this) {
            int state = t == null ? 0 : t.state(now());
            if (t == null || player == null) {
                code = 1;
            } else if (state != REGISTER) {
                code = state == RUN ? 3 : state == CANCEL ? 5 : 4;
            } else if (operation == 2) {
                if (!t.players.remove(player)) {
                    code = 10;
                } else {
                    player.book(t.entryFee, 29, t.name());
                }
            } else if (t.players.contains(player)) {
                code = 8;
            } else if (player.vipLevel < t.minVip) {
                code = 7;
            } else if (t.roomStatus == 3 && !t.password.equals(password)) {
                code = 9;
            } else if (t.players.size() >= 50) {
                code = 11;
            } else if (player.cash < t.entryFee) {
                code = 6;
            } else {
                t.players.add(player);
                // TransactionType 30 TOURNAMENT_OUT (29 TOURNAMENT_IN gives it back).
                player.book(-t.entryFee, 30, t.name());
            }
            if (code != 0) {
                refused = "registration refused";
            }
        }
        if (refused != null) {
            session.error(requestId, 46100 + code, refused);
        } else {
            session.send(new Frames.Out(461).varLong(requestId));
            session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
        }
    }

    /** S_CMD_TOURNAMENT_SUMMARY_DETAILS: the players of the tournament named by its number, best first. */
    void players(Session session, long requestId, long id) throws IOException {
        Tournament t = find(id);
        if (t == null) {
            session.error(requestId, 46501, "tournament does not exist");
            return;
        }
        List<GameServer.Account> standings = t.standings();
        Frames.Out out = new Frames.Out(465).varLong(requestId).varLong(standings.size());
        for (int i = 0; i < standings.size(); i++) {
            GameServer.Account player = standings.get(i);
            out.string(player.nick).u8(player.vipLevel).varLong(i + 1).varLong(t.score(player));
        }
        session.send(out);
    }

    /**
     * S_CMD_CREATE_TOURNAMENT: the player's own tournament, named after him, with the checks of the
     * server's rules (ErrorCode S_CMD_CREATE_TOURNAMENT_*): one at a time, a start 5 minutes to 96
     * hours away, an entry fee of 0 or 100 to 100000000, a pot or a fee, the VIP level he has, GOLD
     * (4) for a room that is not public, and the cash for his fee and the pot.
     */
    void create(Session session, Frames.In in) throws IOException {
        long requestId = in.varLong();
        long start = in.u32();
        long game = in.varLong();
        long duration = in.u32();
        long entryFee = in.varLong();
        long extraPot = in.varLong();
        int minVip = in.u8();
        int roomStatus = in.u8();
        String password = in.string();
        GameServer.Account player = session.player;
        long now = now();
        int code = 0;
        synchronized (this) {
            for (Tournament t : current()) {
                if (t.admin == player && t.state(now) <= RUN) {
                    code = 2;
                }
            }
            if (player == null) {
                code = 9;
            } else if (code != 0) {
                // one tournament at a time
            } else if (start < now + 300 || start > now + 96 * 3600) {
                code = 3;
            } else if (entryFee != 0 && (entryFee < 100 || entryFee > 100_000_000)) {
                code = 4;
            } else if (entryFee == 0 && extraPot == 0) {
                code = 5;
            } else if (minVip > player.vipLevel) {
                code = 7;
            } else if (roomStatus != 1 && player.vipLevel < 4) {
                code = 10;
            } else if (player.cash < entryFee + extraPot) {
                code = 1;
            } else {
                long id = game << 22 | nextNumber++;
                Tournament t = new Tournament(id, player, start, duration, entryFee, extraPot, minVip, roomStatus, password);
                tournaments.put(id, t);
                t.players.add(player);
                player.book(-(entryFee + extraPot), 30, t.name());
            }
        }
        if (code != 0) {
            session.error(requestId, 46700 + code, "tournament not created");
        } else {
            session.send(new Frames.Out(467).varLong(requestId));
            session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
        }
    }

    /** S_CMD_CANCEL_TOURNAMENT: its creator cancels it before it starts; the fees and the pot go back. */
    void cancel(Session session, long requestId, long id) throws IOException {
        Tournament t = find(id);
        int code = 0;
        synchronized (this) {
            if (t == null) {
                code = 4;
            } else if (t.admin != session.player) {
                code = 1;
            } else if (t.state(now()) != REGISTER) {
                code = 2;
            } else {
                t.cancelled = true;
                for (GameServer.Account player : t.players) {
                    player.book(player == t.admin ? t.entryFee + t.extraPot : t.entryFee, 29, t.name());
                }
            }
        }
        if (code != 0) {
            session.error(requestId, 47100 + code, "tournament not cancelled");
        } else {
            session.send(new Frames.Out(471).varLong(requestId));
            session.send(new Frames.Out(21).i64(session.player.cash).i64(session.player.bonus));
        }
    }

    /**
     * A running tournament's table is joined (100) by its players; a player not registered yet
     * registers as he enters, paying the entry fee. False when the id is no running tournament
     * or he cannot pay.
     */
    synchronized boolean seats(GameServer.Account player, long id) {
        Tournament t = find(id);
        if (t == null || player == null || t.state(now()) != RUN) {
            return false;
        }
        if (!t.players.contains(player)) {
            if (player.cash < t.entryFee || player.vipLevel < t.minVip) {
                return false;
            }
            t.players.add(player);
            player.book(-t.entryFee, 30, t.name());
        }
        return true;
    }

    /** Records a jackpot the server paid. */
    synchronized void jackpotWon(GameServer.Account player, long game, long win, long bet) {
        jackpotWins.add(new Object[]{player, game, win, bet, now()});
    }

    /**
     * S_CMD_JACKPOTS: the jackpots paid, newest first, of one game (or all: the lobby, 0), a page of
     * 30: player, vip, time, game, win and bet.
     */
    synchronized Frames.Out jackpots(long requestId, long game, long page) {
        List<Object[]> wins = new ArrayList<>();
        for (int i = jackpotWins.size() - 1; i >= 0; i--) {
            if (game == 0 || (Long) jackpotWins.get(i)[1] == game) {
                wins.add(jackpotWins.get(i));
            }
        }
        List<Object[]> shown = wins.subList((int) Math.min(wins.size(), (page - 1) * PAGE), (int) Math.min(wins.size(), page * PAGE));
        Frames.Out out = new Frames.Out(887).varLong(requestId).varLong(wins.size()).varLong(shown.size());
        for (Object[] win : shown) {
            GameServer.Account player = (GameServer.Account) win[0];
            out.u32(player.id).string(player.nick).u8(player.vipLevel).varLong((Long) win[4]).u8(0).u32(0).i64((Long) win[2])
                    .varLong((Long) win[1]).u32((Long) win[3]);
        }
        return out;
    }

    /**
     * S_CMD_GAME_BONUS_HISTORY: the bonuses the player's games paid him (the premium spin's, TransactionType 12),
     * newest first: the statement line's number, the game and the amount.
     */
    static Frames.Out gameBonuses(Frames.Out out, GameServer.Account player) {
        List<Object[]> bonuses = new ArrayList<>();
        if (player != null) {
            synchronized (player) {
                for (Object[] line : player.history) {
                    if ((Integer) line[3] == 12) {
                        bonuses.add(0, line);
                    }
                }
            }
        }
        out.u16(bonuses.size());
        for (Object[] line : bonuses) {
            out.u32((Long) line[0]).varLong(PremiumSpin.GAME).i64((Long) line[1]);
        }
        return out;
    }

    /** Each account's game rounds since a time: {rounds, their wins, big wins (1000 or more), rank boxes}. */
    static long[] played(GameServer.Account account, long since) {
        long[] played = new long[4];
        synchronized (account) {
            for (Object[] line : account.history) {
                long amount = (Long) line[1];
                if ((Integer) line[3] != 0 || (Long) line[5] < since) {
                    continue;
                }
                if ("rank box".equals(line[4])) {
                    played[3]++;
                } else {
                    played[0]++;
                    played[1] += Math.max(0, amount);
                    played[2] += amount >= 1000 ? 1 : 0;
                }
            }
        }
        return played;
    }

    /**
     * S_CMD_DAILY_LEAGUE_RANKING (865, today: what each player's rounds won, prizes 5000, 2500, 1000
     * to the first three) and S_CMD_MASTERS_CUP_RANKING (881, this month: the same points, a cup or
     * laurel by place); players who played, best first, a page of 30.
     */
    Frames.Out ranking(boolean league, long requestId, long page, GameServer server) {
        long since = league ? startOfDay() : LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        List<Object[]> rows = new ArrayList<>();
        for (GameServer.Account account : server.accounts.values()) {
            long[] played = played(account, since);
            if (played[0] > 0) {
                rows.add(new Object[]{account, played[1], played[0]});
            }
        }
        rows.sort(Comparator.comparingLong((Object[] row) -> (Long) row[1]).reversed());
        List<Object[]> shown = rows.subList((int) Math.min(rows.size(), (page - 1) * PAGE), (int) Math.min(rows.size(), page * PAGE));
        Frames.Out out = new Frames.Out(league ? 866 : 882).varLong(requestId).u32(shown.size());
        long[] prizes = {5000, 2500, 1000};
        int[] tiers = {14, 12, 10};
        for (int i = 0; i < shown.size(); i++) {
            int place = (int) ((page - 1) * PAGE) + i + 1;
            GameServer.Account account = (GameServer.Account) shown.get(i)[0];
            long points = (Long) shown.get(i)[1];
            long prize = place <= prizes.length ? prizes[place - 1] : 0;
            out.u32(place).u32(account.id).string(account.nick).u8(account.vipLevel);
            if (league) {
                out.i64(points).i64(prize).u32((Long) shown.get(i)[2]);
            } else {
                out.u32(points).u32(prize).u8(place <= tiers.length ? tiers[place - 1] : place <= 10 ? 8 : 6);
            }
        }
        return out;
    }

    /**
     * S_CMD_MASTERS_CUP_INFO, as DailyLeagueFragment shows it: the player's place and points in the daily
     * league today and yesterday and in the cup this month and last month (place 0: he did not play),
     * no trophies of the year (none is awarded here), no trophy, no criteria, multiplier 1.
     */
    static Frames.Out cupInfo(Frames.Out out, GameServer.Account player, GameServer server) {
        long day = startOfDay();
        LocalDate month = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
        long monthStart = month.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        long[] today = standing(server, player, day, day + 86400);
        long[] yesterday = standing(server, player, day - 86400, day);
        long[] thisMonth = standing(server, player, monthStart, month.plusMonths(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
        long[] lastMonth = standing(server, player, month.minusMonths(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC), monthStart);
        return out.u32(today[1]).u32(yesterday[0]).u32(today[0]).u32(yesterday[1]).u32(thisMonth[0]).u32(thisMonth[1])
                .u32(lastMonth[0]).u32(lastMonth[1]).u32(0).u32(0).u32(0).u32(0).u8(0).u8(0).u16(0).u8(1);
    }

    /** The player's points (what his game rounds won) between two times, and his place among those who played then. */
    static long[] standing(GameServer server, GameServer.Account player, long from, long until) {
        long[] points = won(player, from, until);
        if (player == null || points[0] == 0) {
            return new long[]{0, 0};
        }
        long place = 1;
        for (GameServer.Account account : server.accounts.values()) {
            long[] other = won(account, from, until);
            place += account != player && other[0] > 0 && other[1] > points[1] ? 1 : 0;
        }
        return new long[]{points[1], place};
    }

    /** {rounds, their wins} of the account's game rounds between two times. */
    static long[] won(GameServer.Account account, long from, long until) {
        long[] won = new long[2];
        if (account == null) {
            return won;
        }
        synchronized (account) {
            for (Object[] line : account.history) {
                long time = (Long) line[5];
                if ((Integer) line[3] == 0 && !"rank box".equals(line[4]) && time >= from && time < until) {
                    won[0]++;
                    won[1] += Math.max(0, (Long) line[1]);
                }
            }
        }
        return won;
    }

    /** The player's VIP points: one a game round, ten a spade of the VIP points packs bought (shop kind 1). */
    static long vipPoints(GameServer.Account player, long since) {
        return played(player, since)[0] + (since > 0 ? 0 : 10L * shopPoints(player));
    }

    static long shopPoints(GameServer.Account player) {
        long spades = 0;
        synchronized (player.purchases) {
            for (int[] purchase : player.purchases) {
                spades += purchase[0] == 1 ? purchase[1] : 0;
            }
        }
        return spades;
    }

    /** S_CMD_VIP_POINTS_HISTORY: the points of game rounds (type 0) and of the VIP shop (type 1). */
    Frames.Out vipHistory(Frames.Out out, GameServer.Account player) {
        if (player == null) {
            return out.u8(0);
        }
        return out.u8(2).u8(0).i64(played(player, 0)[0]).i64(0).u8(1).i64(10L * shopPoints(player)).i64(0);
    }

    /**
     * S_CMD_CRAZY_MISSIONS: today's missions, counted from the player's day: big wins (2 points
     * each, up to 3), rank boxes opened (1 point, up to 2) and a jackpot (2 points): 10 points in
     * all; the hit list says what each kind earns.
     */
    Frames.Out missions(Frames.Out out, GameServer.Account player) {
        long day = startOfDay();
        long[] played = player == null ? new long[4] : played(player, day);
        long jackpots = 0;
        synchronized (this) {
            for (Object[] win : jackpotWins) {
                jackpots += win[0] == player && (Long) win[4] >= day ? 1 : 0;
            }
        }
        // CriterionType 4 BIG_WIN, 7 FROM_RANK_DRAW, 5 JACKPOT: count, max, points each.
        long[][] criteria = {{4, played[2], 3, 2}, {7, played[3], 2, 1}, {5, jackpots, 1, 2}};
        long points = 0;
        out.u32(day / 86400).u16((int) (day / 86400 % 365)).i64(day * 1000).i64((day + 86400) * 1000).u8(criteria.length);
        for (long[] criterion : criteria) {
            long count = Math.min(criterion[1], criterion[2]);
            points += count * criterion[3];
            out.u8((int) criterion[0]).u8((int) count).u8((int) criterion[2]).u8((int) criterion[3]);
        }
        out.varLong(points).u8(criteria.length);
        for (long[] criterion : criteria) {
            out.u8((int) criterion[0]).u16((int) criterion[3]).u8(1).u8((int) criterion[2]);
        }
        return out;
    }
}
