package server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the game server stand-in (see GameServer): one TCP connection. It greets the client with
 * N_CMD_WELCOME and answers each request frame with replies computed from the request and the
 * server's accounts. Requests it has no answer for are logged and left unanswered.
 */
final class Session implements Runnable {

    final GameServer server;
    final Socket socket;
    OutputStream out;
    final int welcomeCode;
    GameServer.Account player;
    long sessionId;
    long table;
    long tableMoney;
    /** The statement line of the last round bought at the table (Account.round), which its win goes onto. */
    Object[] round;
    GameServer.Account pendingPassword;

    Session(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        synchronized (server.random) {
            this.welcomeCode = 1 + server.random.nextInt(999999);
        }
    }

    @Override
    public void run() {
        try {
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // N_CMD_WELCOME: the code that the login salts the password hash with.
            send(new Frames.Out(500).u32(welcomeCode));
            // N_CMD_JACKPOT_VALUE of each game, which the lobby's tiles show.
            for (long game : GameServer.GAMES) {
                send(new Frames.Out(6).u16((int) game).i64(server.jackpot(game)));
            }
            while (true) {
                int version = in.readUnsignedByte();
                int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (version == 'U' && length > 0) {
                    Frames.In request = new Frames.In(payload);
                    handle((int) request.varLong(), request);
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException | RuntimeException e) {
            if (!socket.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            server.leaveTable(table, this);
            close();
            server.closed(this);
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    synchronized void send(Frames.Out reply) throws IOException {
        out.write(reply.frame());
        out.flush();
    }

    /** The player's rank boxes to open, per level 1 to 5 (none before a login). */
    void writeRankBoxes(Frames.Out out) {
        for (int level = 0; level < 5; level++) {
            out.u16(player == null ? 0 : player.rankBoxes[level]);
        }
    }

    /** S_CMD_ERROR (41): the failed request's id, an error code (reply command * 100 + n), a text. */
    void error(long requestId, long code, String text) throws IOException {
        send(new Frames.Out(41).varLong(requestId).u32(code).u32(0).string(text));
    }

    private void handle(int command, Frames.In in) throws IOException {
        switch (command) {
            case 2:
                // The client's answer to a hello: nothing to reply.
                break;
            case 512: {
                // Login with nick and md5(code + md5(password) + code).
                long requestId = in.varLong();
                String nick = in.string();
                String salted = in.string();
                GameServer.Account account = server.findAccount(nick);
                String code = Integer.toString(welcomeCode);
                if (account != null && !account.tempPasswordMd5.isEmpty()
                        && GameServer.md5(code + account.tempPasswordMd5 + code).equals(salted)) {
                    // A reminded (temporary) password: the player has to set a new one (504).
                    pendingPassword = account;
                    error(requestId, 50201, "new password needed");
                } else if (account == null || !GameServer.md5(code + account.passwordMd5 + code).equals(salted)) {
                    error(requestId, 50203, "wrong login data");
                } else {
                    loggedIn(requestId, account);
                }
                break;
            }
            case 514: {
                // Device login: a device gets its own guest account the first time it comes.
                long requestId = in.varLong();
                String deviceId = in.string();
                String nick = "Guest" + Integer.toHexString(deviceId.hashCode() & 0xFFFFF);
                GameServer.Account account = server.findAccount(nick);
                if (account == null) {
                    account = server.createAccount(nick, GameServer.md5(deviceId));
                }
                loggedIn(requestId, account);
                break;
            }
            case 513:
                // Facebook: no social accounts exist here.
                error(in.varLong(), 50215, "facebook user does not exist");
                break;
            case 518:
                // Google: sign-in answers not signed in, so no Google account exists here.
                error(in.varLong(), 50220, "google user does not exist");
                break;
            case 509:
                // Device registration after the welcome: S_CMD_REG_DEVICE_OK.
                send(new Frames.Out(511).varLong(in.varLong()));
                break;
            case 553: {
                // Is the nick free? S_CMD_REG_ACCOUNT_CHECK_NICK_RESULT, or a taken/wrong nick error.
                in.varLong();
                String nick = in.string();
                if (!validNick(nick)) {
                    send(new Frames.Out(40).u32(55401).u32(0).string("wrong nick"));
                } else if (server.findAccount(nick) != null) {
                    send(new Frames.Out(40).u32(55402).u32(0).string("nick taken"));
                } else {
                    send(new Frames.Out(554));
                }
                break;
            }
            case 559: {
                // Registration: login and md5(password) -> S_CMD_REG_ACCOUNT_RESULT.
                String nick = in.string();
                String passwordMd5 = in.string();
                if (!validNick(nick)) {
                    send(new Frames.Out(40).u32(56003).u32(0).string("wrong nick"));
                } else if (server.findAccount(nick) != null) {
                    send(new Frames.Out(40).u32(56004).u32(0).string("nick taken"));
                } else if (passwordMd5.isEmpty()) {
                    send(new Frames.Out(40).u32(56005).u32(0).string("password invalid"));
                } else {
                    server.createAccount(nick, passwordMd5);
                    send(new Frames.Out(560));
                }
                break;
            }
            case 680: {
                // S_CMD_ACCOUNT_INFO of the logged-in player: its e-mail, the e-mail waiting for its code, its phone,
                // the phone waiting for its code (PlayerSocialManager's order); no social login.
                long requestId = in.varLong();
                send(new Frames.Out(681).varLong(requestId).string(player == null ? "" : player.email)
                        .string("")
                        .string(player == null ? "" : player.phone).string("").u8(0).u8(0).u8(0).u8(0).u32(0).u8(0).u8(0));
                break;
            }
            case 770: // the VIP options, asked again after a change (772): the same properties, the nick colour in them
            case 599:
                // N_CMD_USER_PROPERTIES of the logged-in player: its nick colour (LobbyPages.nickColour), VIP level.
                in.varLong();
                if (player != null) {
                    // The status is valid until the month's end; the VIP points as 814 gives them.
                    send(new Frames.Out(600).u8(0).u8(LobbyPages.nickColour(player)).u8(player.vipLevel).u8(0).u32(Events.endOfMonth())
                            .u32(Events.vipPoints(player, 0))
                            .u8(player.vipLevel + 1).u32(0).u8(0).u8(0).u32(0).u8(0));
                }
                break;
            case 650: {
                // S_CMD_AVATAR_VER: 1 once an avatar was uploaded, else 0.
                long requestId = in.varLong();
                long playerId = in.u32();
                send(new Frames.Out(651).varLong(requestId).varLong(playerId).u8(server.hasAvatar(playerId) ? 1 : 0));
                break;
            }
            case 712:
            case 716: {
                // S_CMD_CASH of the player named, or of the logged-in player.
                long requestId = in.varLong();
                GameServer.Account account = in.more() ? server.findAccount(in.u32()) : player;
                send(new Frames.Out(713).varLong(requestId).i64(account == null ? 0 : account.cash));
                break;
            }
            case 766:
            case 768: {
                // S_CMD_VIP_STATUS of the player named, or of the logged-in player.
                long requestId = in.varLong();
                GameServer.Account account = in.more() ? server.findAccount(in.u32()) : player;
                send(new Frames.Out(769).varLong(requestId).u8(account == null ? 0 : account.vipLevel).u8(1));
                break;
            }
            case 813:
                // S_CMD_VIP_INFO of the logged-in player: his VIP points (Events.vipPoints), level, VIP
                // not active today (1), the points gained today.
                send(new Frames.Out(814).varLong(in.varLong()).i64(player == null ? 0 : Events.vipPoints(player, 0))
                        .u8(player == null ? 0 : player.vipLevel).u8(1).i64(player == null ? 0 : Events.vipPoints(player, Events.startOfDay())));
                break;
            case 632:
            case 633: {
                // S_CMD_PLAYER_STATS_INFO: nobody has played here yet.
                send(new Frames.Out(634).varLong(in.varLong()).varLong(0).varLong(0).varLong(0).varLong(0).varLong(0));
                break;
            }
            case 635: {
                // S_CMD_PLAYER_PROFILE_INFO of the player named, or an error when there is none. The
                // varlong after the texts is what the app reads as the avatar's version (ProfileInfo's
                // second field): 1 once an avatar was uploaded, else 0; the bytes after it are 0.
                long requestId = in.varLong();
                GameServer.Account account = server.findAccount(in.u32());
                if (account == null) {
                    error(requestId, 63601, "player does not exist");
                } else {
                    send(new Frames.Out(636).varLong(requestId).string(account.nick).string("").u32(account.registered)
                            .u32(account.lastLogin).u8(0).u32(0).u32(0).u8(account.vipLevel).string("").string("")
                            .varLong(server.hasAvatar(account.id) ? 1 : 0).u8(0).u32(0).u8(0).u16(0)
                            .u8(server.isOnline(account.id) ? 1 : 0).u8(0).u32(0));
                }
                break;
            }
            case 656: {
                // S_CMD_PLAYER_RELATION: how the player stands with the one named (Social); a friend
                // may be asked for.
                long requestId = in.varLong();
                send(new Frames.Out(657).varLong(requestId).u8(Social.relation(player, server.findAccount(in.u32()))).u8(1));
                break;
            }
            case 472: {
                // S_CMD_RANK_INFO: a new player's rank, with the player's rank boxes to open; the box
                // of its nearest draw is of the first type (stone, 1).
                Frames.Out rank = new Frames.Out(473).varLong(in.varLong());
                writeRankBoxes(rank);
                send(rank.u8(1).u8(0).u16(1).u8(1).u32(0).u32(0).u32(100));
                break;
            }
            case 403: {
                // S_CMD_CONNECT_BOX_GAME: one rank box of the level asked for is opened; its reward,
                // cash or spades by the seeded random, is credited; no extra rewards.
                long requestId = in.varLong();
                int level = in.u8();
                if (player == null || level < 1 || level > 5 || player.rankBoxes[level - 1] == 0) {
                    error(requestId, 40401, "no box to open");
                    break;
                }
                player.rankBoxes[level - 1]--;
                boolean cash;
                int units;
                synchronized (server.random) {
                    cash = server.random.nextBoolean();
                    units = 1 + server.random.nextInt(10);
                }
                long amount = cash ? 100L * level * units : (long) level * units;
                Frames.Out box = new Frames.Out(404).varLong(requestId).u8(1).u8(cash ? 0 : 1).string(Long.toString(amount)).u8(0);
                writeRankBoxes(box);
                send(box);
                if (cash) {
                    player.book(amount, 0, "rank box");
                    send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                } else {
                    player.spades += (int) amount;
                    send(new Frames.Out(439).u32(player.spades));
                }
                break;
            }
            case 602: {
                // S_CMD_GAME_ROOMS of a game.
                long requestId = in.varLong();
                long gameId = in.varLong();
                Frames.Out rooms = new Frames.Out(603).varLong(requestId);
                writeRooms(rooms, gameId);
                send(rooms);
                break;
            }
            case 861: {
                // S_CMD_FIRST_STATISTICS_DATA: the player's money, the rooms of the game asked for,
                // the tables and players of every game, and no games to restore.
                long requestId = in.varLong();
                long gameId = in.more() ? in.varLong() : 0;
                long cash = player == null ? 0 : player.cash;
                long bonus = player == null ? 0 : player.bonus;
                Frames.Out stats = new Frames.Out(862).varLong(requestId).i64(cash).i64(bonus).u16(0)
                        .varLong(server.tables.size()).varLong(server.seatedPlayers()).varLong(GameServer.ROOM_BETS.length)
                        .varLong(0);
                writeRooms(stats, gameId);
                stats.varLong(GameServer.GAMES.length);
                for (long game : GameServer.GAMES) {
                    int players = server.playersAt(game);
                    stats.varLong(game).varLong(players).varLong(players);
                }
                // Then no games to restore, ..., the player's spades.
                stats.varLong(0).u8(0).u8(0).u32(0).u8(0).u16(0).u8(0).u8(0).u16(0).u32(player == null ? 0 : player.spades).u32(0);
                send(stats);
                break;
            }
            case 100: {
                // Connect to the table of a room (wid = game << 22 | room): S_CMD_CONNECT_OK with that
                // wid, in normal mode, or the error of a room that does not exist.
                long requestId = in.varLong();
                long roomId = in.u32();
                in.u16();
                String password = in.string();
                Tables.Room created = server.createdRooms.get(roomId);
                // A running tournament's table (Events.seats) is joined in tournament mode (2).
                boolean tournament = server.events.seats(player, roomId);
                if (!server.isRoom(roomId) && !tournament) {
                    error(requestId, 10101, "room does not exist");
                } else if (created != null && created.visibility == 3 && !created.password.equals(password)) {
                    error(requestId, 10104, "wrong password");
                } else {
                    server.leaveTable(table, this);
                    long tableId = server.joinTable(roomId, this);
                    table = tableId;
                    tableMoney = 0;
                    send(new Frames.Out(101).u32(tableId).varLong(requestId).u8(tournament ? 2 : 0));
                    seated(tableId);
                }
                break;
            }
            case 102: {
                // Leaving a table: its money goes back to the player's account, none stays in games (N_CMD_USER_ACCOUNT).
                in.varLong();
                long tableId = in.u32();
                server.leaveTable(tableId, this);
                if (player != null && tableId == table && (tableMoney > 0 || player.bonus > 0)) {
                    if (tableMoney > 0) {
                        player.book(tableMoney, 3, String.valueOf(tableId >> 22));
                    }
                    tableMoney = 0;
                    player.bonus = 0;
                    send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                }
                table = 0;
                break;
            }
            case 84: {
                // Roulette spin at the player's table: the bets, the wheel from the seeded random,
                // N_CMD_GAME_STATUS SPIN_DONE (1) with the number, the bets and the win, then
                // GAME_END (2); the round is bought and paid on the table's money (73's), which the
                // app reads as the money in the game before the win plus the win.
                long tableId = in.u32();
                int count = in.u8();
                int[] areas = new int[count];
                long[] chips = new long[count];
                long bet = 0;
                for (int i = 0; i < count; i++) {
                    areas[i] = in.u8();
                    chips[i] = in.i64();
                    bet += chips[i];
                }
                if (player == null || tableId != table || bet > tableMoney) {
                    send(new Frames.Out(40).u32(0).u32(0).string(player == null || tableId != table ? "not at this table" : "not enough money"));
                    break;
                }
                int number = Roulette.spin(server.random);
                long win = 0;
                for (int i = 0; i < count; i++) {
                    win += Roulette.payout(areas[i], chips[i], number);
                }
                tableMoney += win - bet;
                player.round(win - bet, "table " + tableId);
                server.addToJackpot(tableId >> 22, bet);
                Frames.Out done = new Frames.Out(3).u32(tableId).u8(1).i64(tableMoney - win).i64(player.cash).u8(number).u16(count);
                for (int i = 0; i < count; i++) {
                    done.u8(areas[i]).i64(chips[i]);
                }
                send(done.u8(0).u32(0).varLong(win));
                send(new Frames.Out(3).u32(tableId).u8(2).i64(tableMoney - win).i64(player.cash).varLong(win));
                break;
            }
            case 580: {
                // Free password reminder by the account's e-mail and phone ("(prefix)number"). The
                // temporary password is sent to both (the stand-in's outbox) and printed.
                in.varLong();
                in.varLong();
                String email = in.string();
                String phone = in.string();
                GameServer.Account account = server.findAccount(email, phone);
                if (account == null) {
                    send(new Frames.Out(40).u32(58101).u32(0).string("wrong data"));
                } else {
                    String temporary;
                    synchronized (server.random) {
                        temporary = Integer.toString(100000 + server.random.nextInt(900000));
                    }
                    account.tempPasswordMd5 = GameServer.md5(temporary);
                    server.outbox.put(account.email, temporary);
                    server.outbox.put(account.phone, temporary);
                    System.out.println("GameServer: temporary password of " + account.nick + ": " + temporary);
                    send(new Frames.Out(581));
                }
                break;
            }
            case 504: {
                // The new password after a temporary one: S_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT.
                long requestId = in.varLong();
                String passwordMd5 = in.string();
                if (pendingPassword == null || passwordMd5.isEmpty()) {
                    send(new Frames.Out(40).u32(50501).u32(0).string("wrong"));
                } else {
                    pendingPassword.passwordMd5 = passwordMd5;
                    pendingPassword.tempPasswordMd5 = "";
                    pendingPassword = null;
                    send(new Frames.Out(505).varLong(requestId));
                }
                break;
            }
            case 5: {
                // N_CMD_JACKPOT_VALUE of a game.
                in.varLong();
                long gameId = in.varLong();
                send(new Frames.Out(6).u16((int) gameId).i64(server.jackpot(gameId)));
                break;
            }
            case 73: {
                // Money onto the player's table (or back, when negative): S_CMD_MONEY_MOVE_OK with the
                // table's money after, or LACK_OF_MONEY.
                long tableId = in.u32();
                in.varLong();
                long amount = in.i64();
                if (player == null || tableId != table || amount > player.cash || -amount > tableMoney) {
                    send(new Frames.Out(40).u32(7401).u32(0).string("lack of money"));
                } else {
                    tableMoney += amount;
                    player.bonus = tableMoney;
                    player.book(-amount, amount >= 0 ? 2 : 3, String.valueOf(tableId >> 22));
                    send(new Frames.Out(74).u32(tableId).i64(tableMoney));
                    send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                }
                break;
            }
            case 750: {
                // S_CMD_TRANSFERS_INFO: the smallest and largest transfer, and what the player has.
                long requestId = in.varLong();
                send(new Frames.Out(751).varLong(requestId).varLong(100).varLong(1000000).u8(1).varLong(0)
                        .varLong(player == null ? 0 : player.cash));
                break;
            }
            case 429: {
                // S_CMD_VIP_SHOP_DATA: the shop's offer, prices in spades (see VipShop).
                Frames.Out shop = new Frames.Out(430).varLong(in.varLong());
                VipShop.write(shop);
                send(shop);
                break;
            }
            case 431: {
                // A VIP shop purchase: its price comes from the offer by product kind and option;
                // S_CMD_VIP_SHOP_PURCHASE and N_CMD_SPADES_CHANGED, or NOT_ENOUGH_SPADES.
                long requestId = in.varLong();
                int type = in.u8();
                // Single items (kinds 5-9) name the player they are for: a friend gets them as a gift.
                GameServer.Account receiver = type >= 5 && type <= 9 && in.more() ? server.findAccount(in.u32()) : player;
                int option = in.more() ? in.u8() : 0;
                int price = VipShop.price(type, option);
                if (player == null || price > player.spades) {
                    error(requestId, 43204, "not enough spades");
                } else {
                    player.spades -= price;
                    player.purchases.add(new int[]{type, price});
                    send(new Frames.Out(432).varLong(requestId));
                    send(new Frames.Out(439).u32(player.spades));
                    if (receiver != null && receiver != player) {
                        Social.gift(server, player, receiver, type);
                    }
                }
                break;
            }
            case 433: {
                // S_CMD_VIP_SHOP_HISTORY: the player's purchases; no gifts to friends are kept.
                Frames.Out history = new Frames.Out(434).varLong(in.varLong());
                java.util.List<int[]> bought = player == null ? java.util.Collections.emptyList() : player.purchases;
                history.u8(bought.size());
                for (int[] purchase : bought) {
                    history.u32(player.id).u32(1).u32(purchase[1]).u8(purchase[0]).string(player.nick);
                }
                send(history.u8(0));
                break;
            }
            case 442:
                // S_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME: gifts to a friend are never locked here.
                send(new Frames.Out(443).varLong(in.varLong()).u32(0));
                break;
            case 81: {
                // A spin or a deal at the player's table: the special games' (SpecialGames.java), else
                // the casino games' rounds (Rounds.java).
                long tableId = in.u32();
                if (!SpecialGames.spin(this, tableId)) {
                    Rounds.spin(this, tableId);
                }
                break;
            }
            case 417: {
                // S_CMD_MAILS: a page of the player's box by EnumRegistry.InboxCategory: 2 the threads
                // (the newest mail with each other player, 9 a page, the page number counting from 1),
                // 3 the mails with one player from the offset on, newest first, 4 the counts only; no
                // notifications or invitations are kept. Counts: the mails of the thread, the threads,
                // the unread mails received.
                long requestId = in.varLong();
                int category = in.u8();
                long offset = in.varLong();
                long other = in.varLong();
                List<GameServer.Mail> page = new ArrayList<>();
                Set<GameServer.Account> threads = new HashSet<>();
                int inThread = 0;
                int unread = 0;
                List<GameServer.Mail> box = player == null ? new ArrayList<>() : player.mails;
                synchronized (box) {
                    for (int i = box.size() - 1; i >= 0; i--) {
                        GameServer.Mail mail = box.get(i);
                        boolean newest = threads.add(mail.other(player));
                        unread += mail.to == player && !mail.read ? 1 : 0;
                        boolean ofThread = mail.other(player).id == other && ++inThread > offset;
                        if (category == 2 && newest && threads.size() > Math.max(0, offset - 1) * 9
                                && threads.size() <= Math.max(1, offset) * 9 || category == 3 && ofThread) {
                            page.add(mail);
                        }
                    }
                }
                Frames.Out mails = new Frames.Out(418).varLong(requestId).varLong(0).varLong(0).varLong(0).varLong(0)
                        .varLong(inThread).varLong(threads.size()).varLong(unread).varLong(page.size());
                for (GameServer.Mail mail : page) {
                    // A thread is named by the other player, a mail by its sender.
                    GameServer.Account shown = category == 2 ? mail.other(player) : mail.from;
                    mails.u32(shown.id).string(shown.nick).u8(shown.vipLevel).varLong(0).u8(server.hasAvatar(shown.id) ? 1 : 0)
                            .u8(mail.from == player || mail.read ? 1 : 0).u32(mail.id).string("").string(mail.text)
                            .varLong(mail.time).u16(mail.from == player ? 0 : 100);
                }
                send(mails);
                break;
            }
            case 846: {
                // A mail to the player of the thread: S_CMD_SEND_MAIL_RESULT with the mail's id, and
                // N_CMD_NEW_MAIL (RECEIVED_MESSAGE) to the receiver where he is logged in.
                long requestId = in.varLong();
                GameServer.Account to = server.findAccount(in.varLong());
                String text = in.string();
                if (player == null || to == null) {
                    error(requestId, 84701, "player does not exist");
                    break;
                }
                GameServer.Mail mail = server.sendMail(player, to, text);
                send(new Frames.Out(847).varLong(requestId).varLong(mail.id));
                Social.deliverMail(server, mail);
                break;
            }
            case 854:
            case 844:
            case 842: {
                // Read (854: one mail, or all with the flag), delete a mail (844) or a thread (842)
                // of the player's box: S_CMD_READ_MAIL, S_CMD_DELETE_MAIL, S_CMD_DELETE_MESSAGE_THREAD.
                long requestId = in.varLong();
                long id = in.varLong();
                boolean all = command == 854 && in.more() && in.u8() != 0;
                List<GameServer.Mail> box = player == null ? new ArrayList<>() : player.mails;
                synchronized (box) {
                    for (java.util.Iterator<GameServer.Mail> mails = box.iterator(); mails.hasNext(); ) {
                        GameServer.Mail mail = mails.next();
                        if (command == 854 && mail.to == player && (all || mail.id == id)) {
                            mail.read = true;
                        } else if (command == 844 && mail.id == id || command == 842 && mail.other(player).id == id) {
                            mails.remove();
                        }
                    }
                }
                send(new Frames.Out(command + 1).varLong(requestId));
                break;
            }
            case 746: {
                // A transfer of cash to another player: S_CMD_TRANSFER_RESULT and each one's new
                // N_CMD_USER_ACCOUNT, or the error of a missing player, the player himself, too small
                // an amount (below 100, as 751 tells) or too little cash.
                long requestId = in.varLong();
                GameServer.Account to = server.findAccount(in.u32());
                long amount = in.varLong();
                if (player == null || to == null) {
                    error(requestId, 74707, "player does not exist");
                } else if (to == player) {
                    error(requestId, 74702, "transfer to itself");
                } else if (amount < 100) {
                    error(requestId, 74705, "transfer too small");
                } else if (amount > player.cash) {
                    error(requestId, 74706, "not enough cash");
                } else {
                    // TransactionType 4 TRANSFER_OUT and 5 TRANSFER_IN.
                    player.book(-amount, 4, to.nick);
                    to.book(amount, 5, player.nick);
                    send(new Frames.Out(747).varLong(requestId));
                    send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                    server.deliver(to.id, new Frames.Out(21).i64(to.cash).i64(to.bonus));
                }
                break;
            }
            case 75: {
                // A spin of the premium spin at its table: N_CMD_GAME_STATUS 1 with the win, the wheels
                // reached and where each stopped, then the new N_CMD_USER_ACCOUNT; the player stays at
                // the table until the app leaves it (102).
                long tableId = in.u32();
                if (player == null || tableId != table || tableId >> 22 != PremiumSpin.GAME) {
                    send(new Frames.Out(40).u32(0).u32(0).string("no premium spin at this table"));
                    break;
                }
                PremiumSpin spin = server.premiumSpin();
                short[] stops = spin.spin(server.random);
                int reached = spin.reached(stops);
                long win = reached == 3 && stops[2] == 0 ? server.jackpot(PremiumSpin.GAME) : spin.wheels[reached - 1][stops[reached - 1]];
                // TransactionType 12 BONUS_FROM_PREMIUM_SPIN.
                player.book(win, 12, "premium spin");
                if (reached == 3 && stops[2] == 0) {
                    server.events.jackpotWon(player, PremiumSpin.GAME, win, 0);
                }
                send(new Frames.Out(3).u32(tableId).u8(1).i64(0).i64(win).u8(reached).u8(stops[0]).u8(stops[1]).u8(stops[2]));
                send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                break;
            }
            case 834:
                // N_CMD_GAMES_TO_RESTORE: no game is running for anyone.
                send(new Frames.Out(835).varLong(0));
                break;
            default:
                // The requests of each area of the app, in files of their own.
                if (!(Accounts.handle(this, command, in) || LobbyPages.handle(this, command, in)
                        || Tables.handle(this, command, in) || Rounds.handle(this, command, in)
                        || SpecialGames.handle(this, command, in) || Social.handle(this, command, in)
                        || Events.handle(this, command, in) || Bank.handle(this, command, in))) {
                    System.out.println("GameServer: no answer for command " + command);
                }
                break;
        }
    }

    /**
     * What follows the player's seat at a table (S_CMD_CONNECT_OK, or S_CMD_CREATE_ROOM_OK at the room made):
     * the game's info, history and status, and the others seated there.
     */
    void seated(long tableId) throws IOException {
        long game = tableId >> 22;
        if (server.slots.containsKey(game) && player != null) {
            // The slot's strips, the last round (none yet) and ready for a bet.
            send(server.slots.get(game).info(tableId, server.jackpot(game)));
            if (game == 8) {
                send(new Frames.Out(13).u32(tableId).u8(0).u8(0).u8(0).u8(0).u8(0).i64(player.cash).varLong(0)
                        .u8(0).u32(0).u32(0).u8(0).u8(0));
            } else {
                send(new Frames.Out(13).u32(tableId).i64(server.jackpot(game)).varLong(0).u8(0).u8(0).u8(0)
                        .u8(0).u8(0).varLong(0).u8(0).u16(0).u16(0).u8(0).u8(0).u8(0));
            }
            send(slotStatus(tableId, 0, 0, 0));
        } else if (game == PremiumSpin.GAME && player != null) {
            // The wheels, the table's status 0 (no spin yet), then N_CMD_GAME_HISTORY: the spin may be shown.
            send(server.premiumSpin().info(tableId, server.jackpot(game)));
            send(new Frames.Out(3).u32(tableId).u8(0).i64(0).i64(0));
            send(new Frames.Out(13).u32(tableId));
        } else if (player != null) {
            Tables.joined(this, tableId);
        }
        Social.seated(this, tableId);
    }

    /** The rooms of a game as S_CMD_GAME_ROOMS and S_CMD_FIRST_STATISTICS_DATA list them. */
    void writeRooms(Frames.Out out, long gameId) {
        if (!server.isGame(gameId)) {
            out.varLong(0);
            return;
        }
        List<Tables.Room> created = Tables.created(server, gameId);
        out.varLong(GameServer.ROOM_BETS.length + created.size());
        for (int room = 0; room < GameServer.ROOM_BETS.length; room++) {
            long bet = GameServer.ROOM_BETS[room];
            // The room's number within its game; the app composes the room id (game << 22 | number).
            out.varLong(room + 1).varLong(bet).string("Room " + (room + 1)).u8(1)
                    .varLong(bet * 100).varLong(0);
            if (gameId == 72) {
                // A club game's room (mahjong): players seated, seats, club level, owner (none),
                // public, normal mode.
                out.u8(server.tables.getOrDefault((gameId << 22) + room + 1, new ArrayList<>()).size()).u8(4).u16(0).u32(0)
                        .u16(1).u8(0);
            }
        }
        for (Tables.Room room : created) {
            room.write(out, server);
        }
    }

    /**
     * N_CMD_GAME_STATUS of a slot: table, status, bet, balance (the account's cash at game 8, the
     * table's money at game 7), then the jackpot (game 8) or the bet and the win (game 7); the
     * rest by status.
     */
    Frames.Out slotStatus(long tableId, int status, long bet, long win) {
        Frames.Out out = new Frames.Out(3).u32(tableId).u8(status).i64(bet).i64(tableId >> 22 == 8 ? player.cash : tableMoney);
        // The lines' bet is the room's (Rounds.bet), as Tables.joined's BET_READY carries it: the seat's status puts it on the control.
        return tableId >> 22 == 8 ? out.i64(server.jackpot(8)) : out.u32(Rounds.bet(tableId)).varLong(win);
    }

    /** The win lines: one (line 0) for a paying run, else none. */
    static void slotWin(Frames.Out out, char[] row, int run, long win) {
        if (win > 0) {
            out.u8(1).u8(0).u8(run).u8(row[0]).varLong(win);
        } else {
            out.u8(0);
        }
    }

    long getTable() {
        return table;
    }

    /** Nicks of 3 to 16 letters, digits or underscores. */
    static boolean validNick(String nick) {
        return nick.matches("[A-Za-z0-9_]{3,16}");
    }

    /** A round's win onto the table's money and onto the round's statement line. */
    void settle(long win) {
        tableMoney += win;
        if (round != null) {
            player.won(round, win);
        }
    }

    boolean isPlayer(long playerId) {
        return player != null && player.id == playerId;
    }

    /**
     * S_CMD_AUTH_CONNECT_OK with the account's id and nick, the login time (seconds) and a new session
     * id, then N_CMD_USER_ACCOUNT with its cash and bonus.
     */
    void loggedIn(long requestId, GameServer.Account account) throws IOException {
        player = account;
        account.lastLogin = System.currentTimeMillis() / 1000;
        synchronized (server.random) {
            sessionId = 1 + (server.random.nextInt() & 0x7FFFFFFF);
        }
        send(new Frames.Out(502).varLong(requestId).u32(account.id).string(account.nick).u32(account.lastLogin)
                .i64(sessionId));
        send(new Frames.Out(21).i64(account.cash).i64(account.bonus));
    }
}
