package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Part of the game server stand-in (see GameServer): mail, friends, gamers, table chat, gifts.
 * Each account's friends, the invitations it sent and the players it ignores are kept here; a
 * friend is made when both players ask for it (807 each way).
 */
final class Social {

    /** Friends, invitations sent and players ignored by one account. */
    private static final class Ties {
        final Set<GameServer.Account> friends = new LinkedHashSet<>();
        final Set<GameServer.Account> invited = new LinkedHashSet<>();
        final Set<GameServer.Account> ignored = new LinkedHashSet<>();
    }

    private static final Map<GameServer.Account, Ties> TIES = new WeakHashMap<>();

    /** A VIP shop product one player bought for another: giver, receiver, money type, time (seconds). */
    private static final class Gift {
        final GameServer.Account from;
        final GameServer.Account to;
        final int type;
        final long time = System.currentTimeMillis() / 1000;

        Gift(GameServer.Account from, GameServer.Account to, int type) {
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    /** The gifts bought for friends, newest first. */
    private static final List<Gift> GIFTS = new ArrayList<>();

    private Social() {
    }

    private static Ties ties(GameServer.Account account) {
        return TIES.computeIfAbsent(account, key -> new Ties());
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static synchronized boolean handle(Session session, int command, Frames.In in) throws IOException {
        GameServer.Account me = session.player;
        switch (command) {
            case 822: {
                // The player's friends whose nick holds the filter, a page (from 1) of the size
                // asked: S_CMD_FRIENDS_INFO with the total, the page and each one's status.
                long requestId = in.varLong();
                in.u32();
                int page = in.u16();
                int size = in.u8();
                in.u8();
                in.u8();
                List<GameServer.Account> friends = matching(me == null ? new HashSet<>() : ties(me).friends, in.string());
                Frames.Out out = new Frames.Out(414).varLong(requestId).varLong(friends.size()).varLong(page);
                List<GameServer.Account> shown = page(friends, page, size);
                out.varLong(shown.size());
                for (GameServer.Account friend : shown) {
                    out.u32(friend.id).string(friend.nick).u8(friend.vipLevel).u8(status(session.server, friend)).u32(0)
                            .varLong(0).u32(0).u32(0).u32(0).u32(0).i64(friend.lastLogin).varLong(0)
                            .u8(session.server.hasAvatar(friend.id) ? 1 : 0);
                }
                session.send(out);
                return true;
            }
            case 905: {
                // The players gallery: every other player whose nick holds the filter, the page
                // (the request's sequence, from 1) of the size asked; the profile filter is not kept.
                long requestId = in.varLong();
                long sequence = in.varLong();
                int size = in.u16();
                List<GameServer.Account> others = new ArrayList<>(session.server.accounts.values());
                others.remove(me);
                others.sort((a, b) -> Long.compare(a.id, b.id));
                List<GameServer.Account> players = matching(others, in.string());
                List<GameServer.Account> shown = page(players, (int) sequence, size);
                Frames.Out out = new Frames.Out(906).varLong(requestId).varLong(players.size()).varLong(sequence)
                        .varLong(shown.size());
                for (GameServer.Account player : shown) {
                    out.u32(player.id).varLong(0).varLong(0).string(player.nick).u8(player.vipLevel).varLong(0)
                            .u8(session.server.hasAvatar(player.id) ? 1 : 0);
                }
                session.send(out);
                return true;
            }
            case 435: {
                // The friends a VIP shop gift may go to, by nick, a page (from 1):
                // S_CMD_VIP_SHOP_FRIENDS_LIST; gifts are never locked here (0).
                long requestId = in.varLong();
                int page = in.u16();
                int size = in.u8();
                List<GameServer.Account> friends = matching(me == null ? new HashSet<>() : ties(me).friends, in.string());
                List<GameServer.Account> shown = page(friends, page, size);
                Frames.Out out = new Frames.Out(436).varLong(requestId).varLong(friends.size()).u8(shown.size());
                for (GameServer.Account friend : shown) {
                    out.u32(friend.id).string(friend.nick).u8(friend.vipLevel).varLong(0).u8(status(session.server, friend)).i64(0);
                }
                session.send(out);
                return true;
            }
            case 437: {
                // The player's last gifts, a page of the size asked of those received and of those
                // sent: S_CMD_VIP_SHOP_LAST_GIFTS; gifts are never locked here (0). The pages count
                // from 2: the app's loader steps its page (from 1) before each request, the first too.
                long requestId = in.varLong();
                int page = in.u16();
                int size = in.u8();
                Frames.Out out = new Frames.Out(438).varLong(requestId);
                for (boolean received : new boolean[]{true, false}) {
                    List<Gift> gifts = new ArrayList<>();
                    synchronized (Social.class) {
                        for (Gift gift : GIFTS) {
                            if ((received ? gift.to : gift.from) == me) {
                                gifts.add(gift);
                            }
                        }
                    }
                    int from = Math.min(gifts.size(), Math.max(0, page - 2) * size);
                    List<Gift> shown = gifts.subList(from, Math.min(gifts.size(), from + size));
                    out.varLong(gifts.size()).u8(shown.size());
                    for (Gift gift : shown) {
                        GameServer.Account other = received ? gift.from : gift.to;
                        out.u32(other.id).string(other.nick).u8(other.vipLevel).varLong(0).u8(status(session.server, other))
                                .u32(gift.time).u8(gift.type);
                        if (received) {
                            out.i64(0);
                        } else {
                            out.u32(0);
                        }
                    }
                }
                session.send(out);
                return true;
            }
            case 415: {
                // The friend invitations other players sent this one, from the offset (the ones
                // the app holds): S_CMD_INVITATIONS with the total and each inviter.
                long requestId = in.varLong();
                int offset = (int) in.varLong();
                List<GameServer.Account> inviters = new ArrayList<>();
                if (me != null) {
                    for (Map.Entry<GameServer.Account, Ties> entry : TIES.entrySet()) {
                        if (entry.getValue().invited.contains(me)) {
                            inviters.add(entry.getKey());
                        }
                    }
                }
                List<GameServer.Account> shown = inviters.subList(Math.min(offset, inviters.size()), inviters.size());
                Frames.Out out = new Frames.Out(416).varLong(requestId).varLong(inviters.size()).varLong(shown.size());
                for (GameServer.Account player : shown) {
                    out.u32(player.id).string(player.nick).u8(player.vipLevel).varLong(0).u8(status(session.server, player));
                }
                session.send(out);
                return true;
            }
            case 420: {
                // The players this one ignores, a page (from 1) of the size asked:
                // S_CMD_FRIENDS_IGNORE_INFO.
                long requestId = in.varLong();
                int page = in.u16();
                int size = in.u8();
                List<GameServer.Account> ignored = me == null ? new ArrayList<>() : new ArrayList<>(ties(me).ignored);
                List<GameServer.Account> shown = page(ignored, page, size);
                Frames.Out out = new Frames.Out(426).varLong(requestId).varLong(ignored.size()).varLong(shown.size());
                for (GameServer.Account player : shown) {
                    out.u32(player.id).string(player.nick).u32(player.lastLogin).u8(player.vipLevel)
                            .u8(session.server.hasAvatar(player.id) ? 1 : 0).varLong(0);
                }
                session.send(out);
                return true;
            }
            case 419: {
                // The players who ignore this one, a page (from 1) of the size asked, as 420:
                // S_CMD_FRIENDS_IGNORE_LIST (its second string, which the app skips, empty).
                long requestId = in.varLong();
                int page = in.u16();
                int size = in.u8();
                List<GameServer.Account> ignoring = new ArrayList<>();
                for (Map.Entry<GameServer.Account, Ties> entry : TIES.entrySet()) {
                    if (me != null && entry.getValue().ignored.contains(me)) {
                        ignoring.add(entry.getKey());
                    }
                }
                List<GameServer.Account> shown = page(ignoring, page, size);
                Frames.Out out = new Frames.Out(428).varLong(requestId).varLong(ignoring.size()).varLong(shown.size());
                for (GameServer.Account player : shown) {
                    out.u32(player.id).string(player.nick).string("").u32(player.lastLogin).u8(player.vipLevel)
                            .u8(session.server.hasAvatar(player.id) ? 1 : 0).varLong(0);
                }
                session.send(out);
                return true;
            }
            case 807: {
                // A friend request: S_CMD_FRIEND_ADD_RESULT with EnumRegistry.InvitationResult. The
                // player stops ignoring the other; when the other had asked first both are friends
                // (3, and N_CMD_FRIENDS_LIST_CHANGED to each), else the invitation is kept (1).
                long requestId = in.varLong();
                GameServer.Account other = session.server.findAccount(in.u32());
                int result;
                if (me == null || other == null || other == me) {
                    result = 0;
                } else if (ties(other).ignored.contains(me)) {
                    result = 8;
                } else if (ties(me).friends.contains(other)) {
                    result = 6;
                } else {
                    unignore(session.server, me, other);
                    if (ties(other).invited.remove(me)) {
                        ties(me).invited.remove(other);
                        ties(me).friends.add(other);
                        ties(other).friends.add(me);
                        result = 3;
                    } else {
                        result = ties(me).invited.add(other) ? 1 : 7;
                    }
                }
                session.send(new Frames.Out(808).varLong(requestId).u8(result));
                if (result == 3) {
                    friendsChanged(session.server, me, other, 0);
                }
                if (result == 1 || result == 3) {
                    relationChanged(session.server, me, other);
                }
                return true;
            }
            case 809: {
                // A friend removed, or an invitation taken back: S_CMD_FRIEND_REMOVE_OK.
                long requestId = in.varLong();
                GameServer.Account other = session.server.findAccount(in.u32());
                session.send(new Frames.Out(810).varLong(requestId));
                if (me != null && other != null) {
                    ties(me).invited.remove(other);
                    endFriendship(session.server, me, other);
                    relationChanged(session.server, me, other);
                }
                return true;
            }
            case 824:
            case 826: {
                // A player ignored (824), which ends a friendship, or no longer ignored (826):
                // S_CMD_FRIEND_IGNORE_ADD_RESULT / _REMOVE_RESULT, and N_CMD_IGNORED_LIST_CHANGED
                // (1 ignored, 2 no longer) to that player.
                long requestId = in.varLong();
                GameServer.Account other = session.server.findAccount(in.u32());
                session.send(new Frames.Out(command + 1).varLong(requestId));
                if (me != null && other != null && other != me) {
                    if (command == 826) {
                        unignore(session.server, me, other);
                    } else if (ties(me).ignored.add(other)) {
                        endFriendship(session.server, me, other);
                        session.server.deliver(other.id, new Frames.Out(828).u32(me.id).u8(1).u8(status(session.server, me)));
                    }
                    relationChanged(session.server, me, other);
                }
                return true;
            }
            case 50: {
                // A chat line at the player's table: CMD_CHAT with the sender to everyone seated
                // there, the sender too; an empty line is dropped.
                long tableId = in.u32();
                String text = in.string().trim();
                List<Session> seated = session.server.tables.get(tableId);
                if (me != null && tableId == session.table && seated != null && !text.isEmpty()) {
                    for (Session at : new ArrayList<>(seated)) {
                        at.send(new Frames.Out(50).u32(tableId).u32(me.id).string(text));
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * A player sat down at a table: N_CMD_PLAYER_CONNECTED (10) with him to the others seated
     * there, and N_CMD_PLAYERS_LIST (630) with them to him, so that each table knows the players
     * whose chat lines it shows.
     */
    static void seated(Session session, long tableId) throws IOException {
        GameServer.Account me = session.player;
        List<Session> seated = session.server.tables.get(tableId);
        if (me == null || seated == null) {
            return;
        }
        List<GameServer.Account> others = new ArrayList<>();
        for (Session at : new ArrayList<>(seated)) {
            if (at != session && at.player != null && at.player != me) {
                others.add(at.player);
                at.send(new Frames.Out(10).u32(tableId).u32(me.id).u8(me.vipLevel).u8(0).string(me.nick).u32(me.cash).u8(2));
            }
        }
        Frames.Out list = new Frames.Out(630).u32(tableId).varLong(others.size());
        for (GameServer.Account other : others) {
            list.u32(other.id).u8(other.vipLevel).u8(0).u32(other.cash).string(other.nick).u8(2);
        }
        session.send(list);
    }

    /** EnumRegistry's PlayerInfoManager.RelationType of the other player, as the player sees it. */
    static synchronized int relation(GameServer.Account me, GameServer.Account other) {
        if (me == null || other == null) {
            return 0;
        }
        Ties mine = ties(me);
        Ties theirs = ties(other);
        boolean ignoring = mine.ignored.contains(other);
        if (ignoring && theirs.ignored.contains(me)) {
            return 5;
        } else if (ignoring) {
            return mine.invited.contains(other) ? 7 : theirs.invited.contains(me) ? 8 : 6;
        } else if (theirs.ignored.contains(me)) {
            return 4;
        } else if (mine.friends.contains(other)) {
            return 3;
        }
        return mine.invited.contains(other) ? 1 : theirs.invited.contains(me) ? 2 : 0;
    }

    /**
     * N_CMD_NEW_MAIL to the receiver where he is logged in: the mail with its id, and his threads
     * and unread mails as S_CMD_MAILS counts them.
     */
    static void deliverMail(GameServer server, GameServer.Mail mail) throws IOException {
        GameServer.Account to = mail.to;
        int unread = 0;
        Set<GameServer.Account> threads = new HashSet<>();
        synchronized (to.mails) {
            for (GameServer.Mail received : to.mails) {
                threads.add(received.other(to));
                unread += received.to == to && !received.read ? 1 : 0;
            }
        }
        server.deliver(to.id, new Frames.Out(848).u16(100).u32(mail.from.id).string(mail.from.nick).u8(mail.from.vipLevel)
                .varLong(0).u32(mail.id).string("").string(mail.text).varLong(mail.time).varLong(threads.size())
                .varLong(unread).u8(server.hasAvatar(mail.from.id) ? 1 : 0));
    }

    /**
     * A VIP shop product bought for another player is kept among the last gifts of both, and
     * reaches him as a gift mail of its money type.
     */
    static void gift(GameServer server, GameServer.Account from, GameServer.Account to, int type) throws IOException {
        synchronized (Social.class) {
            GIFTS.add(0, new Gift(from, to, type));
        }
        deliverMail(server, server.sendMail(from, to, "\"money_type:" + type + "\""));
    }

    private static void unignore(GameServer server, GameServer.Account me, GameServer.Account other) throws IOException {
        if (ties(me).ignored.remove(other)) {
            server.deliver(other.id, new Frames.Out(828).u32(me.id).u8(2).u8(status(server, me)));
        }
    }

    private static void endFriendship(GameServer server, GameServer.Account me, GameServer.Account other) throws IOException {
        if (ties(me).friends.remove(other) | ties(other).friends.remove(me)) {
            friendsChanged(server, me, other, 1);
        }
    }

    /** N_CMD_PLAYER_RELATION_CHANGED to both players: the other's relation as each sees it, with 657's options (1). */
    private static void relationChanged(GameServer server, GameServer.Account me, GameServer.Account other) throws IOException {
        server.deliver(me.id, new Frames.Out(818).u32(other.id).u8(relation(me, other)).u8(1));
        server.deliver(other.id, new Frames.Out(818).u32(me.id).u8(relation(other, me)).u8(1));
    }

    /** N_CMD_FRIENDS_LIST_CHANGED to both players: 0 added, 1 removed. */
    private static void friendsChanged(GameServer server, GameServer.Account me, GameServer.Account other, int change)
            throws IOException {
        server.deliver(me.id, new Frames.Out(815).u32(other.id).u8(change).u8(status(server, other)).string(other.nick));
        server.deliver(other.id, new Frames.Out(815).u32(me.id).u8(change).u8(status(server, me)).string(me.nick));
    }

    /** EnumRegistry.OnlineStatus: 0 offline, 1 in the lobby, 2 at a table. */
    private static int status(GameServer server, GameServer.Account account) {
        int status = 0;
        synchronized (server.sessions) {
            for (Session session : server.sessions) {
                if (session.isPlayer(account.id)) {
                    status = Math.max(status, session.table != 0 ? 2 : 1);
                }
            }
        }
        return status;
    }

    /** The players whose nick holds the filter (any case). */
    private static List<GameServer.Account> matching(Iterable<GameServer.Account> players, String filter) {
        List<GameServer.Account> found = new ArrayList<>();
        for (GameServer.Account player : players) {
            if (player.nick.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))) {
                found.add(player);
            }
        }
        return found;
    }

    /** Page n (from 1) of the list, size players a page. */
    private static List<GameServer.Account> page(List<GameServer.Account> players, int page, int size) {
        int from = Math.max(0, page - 1) * Math.max(1, size);
        return players.subList(Math.min(from, players.size()), Math.min(from + Math.max(1, size), players.size()));
    }
}
