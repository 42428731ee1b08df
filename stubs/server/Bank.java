package server;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the game server stand-in (see GameServer): the bank and the profile. */
final class Bank {

    /** A safe's PIN until the player sets one (BankSafeController refuses it as a new PIN). */
    static final long DEFAULT_PIN = 1234;
    /** The gift (credit) is given to a player with less cash than this, once a wait. */
    static final long GIFT = 1000;
    static final long GIFT_WAIT_SECONDS = 3600;

    /** Each player's safe, gift and the account changes that wait for a code. */
    static final class Safe {
        long balance;
        long pin = DEFAULT_PIN;
        /** When the PIN was last opened or set (seconds); 0 before the first opening. */
        long pinTime;
        String message = "";
        int messageType;
        /** When the next gift may be taken (seconds). */
        long nextGift;
        /** A new e-mail and phone that wait for their codes. */
        String pendingEmail = "";
        String pendingPhone = "";
    }

    /** A new code of that many digits for the address, sent to it (the stand-in's outbox). */
    private static void sendCode(Session session, String address, int digits) {
        int bound = (int) Math.pow(10, digits);
        session.server.outbox.put(address, String.format("%0" + digits + "d", session.server.random.nextInt(bound)));
    }

    /** The safe's PIN, sent to the player's e-mail (if he gave one) as the codes are. */
    private static void mailPin(Session session, GameServer.Account player) {
        if (!player.email.isEmpty()) {
            session.server.outbox.put(player.email, String.format("%04d", safe(player).pin));
        }
    }

    private static final Map<GameServer.Account, Safe> SAFES = new ConcurrentHashMap<>();

    private Bank() {
    }

    static Safe safe(GameServer.Account account) {
        return SAFES.computeIfAbsent(account, a -> new Safe());
    }

    /** ExpiryState of the player's gift: 0 ok, 1 too much cash, 3 not yet; and the seconds to wait. */
    private static long[] gift(GameServer.Account account) {
        long wait = safe(account).nextGift - System.currentTimeMillis() / 1000;
        if (wait > 0) {
            return new long[]{3, wait};
        }
        return new long[]{account.cash < GIFT ? 0 : 1, 0};
    }

    /** A redeemed premium code: its cash and spades go to the player of the session with that ticket. */
    static void redeem(GameServer server, long ticket, long[] gift) throws IOException {
        synchronized (server.sessions) {
            for (Session session : server.sessions) {
                GameServer.Account player = session.player;
                if (player != null && session.sessionId == ticket) {
                    // TransactionType 15: BONUS_FOR_PREMIUM_CODE.
                    player.book(gift[0], 15, "");
                    player.spades += (int) gift[1];
                    session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                    session.send(new Frames.Out(439).u32(player.spades));
                }
            }
        }
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        GameServer.Account player = session.player;
        switch (command) {
            case 874: {
                // S_CMD_LOYALITY_STATS: the VIP level, its points (none are earned here) and the next level's.
                long requestId = in.varLong();
                int level = player == null ? 0 : player.vipLevel;
                session.send(new Frames.Out(875).varLong(requestId).u16(level).u32(0).u16(level + 1)
                        .u32(1000L * (level + 1)).u8(0).u8(0).u8(1).u8(0));
                return true;
            }
            case 734: {
                // The safe's PIN: S_CMD_SET_SAFE_PIN_RESULT (what BankingManager pairs with this
                // request) with the time of the opening, or INCORRECT_PIN.
                long requestId = in.varLong();
                long pin = in.varLong();
                if (player == null || pin != safe(player).pin) {
                    session.error(requestId, 73501, "incorrect pin");
                } else {
                    Safe safe = safe(player);
                    safe.pinTime = System.currentTimeMillis() / 1000;
                    session.send(new Frames.Out(737).varLong(requestId).u32(safe.pinTime));
                }
                return true;
            }
            case 736: {
                // A new PIN for the safe (BankingManager.requestRemindSafePin, which the change-PIN
                // steps call): kept and mailed, and S_CMD_REMIND_SAFE_PIN_RESULT, the answer BankingManager
                // reads for it (the safe says the PIN was mailed and asks for it again).
                long requestId = in.varLong();
                long pin = in.varLong();
                if (player != null) {
                    safe(player).pin = pin;
                    safe(player).pinTime = System.currentTimeMillis() / 1000;
                    mailPin(session, player);
                }
                session.send(new Frames.Out(743).varLong(requestId));
                return true;
            }
            case 742: {
                // Forgot PIN (BankingManager.requestSafeOpen): the PIN mailed to the player's address
                // and S_CMD_REMIND_SAFE_PIN_RESULT, as for a new PIN; with no address, 213 (not verified).
                long requestId = in.varLong();
                if (player == null || player.email.isEmpty()) {
                    session.error(requestId, 213, "no e-mail");
                } else {
                    mailPin(session, player);
                    session.send(new Frames.Out(743).varLong(requestId));
                }
                return true;
            }
            case 726: {
                // S_CMD_BANK_INFO: the safe's message and its type, its PIN (0 while the default one
                // is unchanged) and when it was last opened.
                long requestId = in.varLong();
                Safe safe = player == null ? new Safe() : safe(player);
                session.send(new Frames.Out(727).varLong(requestId).i64(player == null ? 0 : player.id).string(safe.message)
                        .u8(safe.messageType).u32(safe.pin == DEFAULT_PIN ? 0 : safe.pin).i64(safe.pinTime));
                return true;
            }
            case 740: {
                // Money into (plus) or out of (minus) the safe: S_CMD_SAFE_MONEY_MOVE_RESULT with the
                // safe's balance and the new cash, or NOT_ENOUGH_MONEY.
                long requestId = in.varLong();
                long amount = in.i64();
                Safe safe = player == null ? null : safe(player);
                if (safe == null || amount > player.cash || -amount > safe.balance) {
                    session.error(requestId, 74101, "not enough money");
                } else {
                    safe.balance += amount;
                    // TransactionType 41 PAY_SAFE_IN, 42 PAY_SAFE_OUT.
                    player.book(-amount, amount > 0 ? 41 : 42, "");
                    session.send(new Frames.Out(741).varLong(requestId).i64(safe.balance));
                    session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                }
                return true;
            }
            case 738: {
                // The safe's message and its type: S_CMD_SET_SAFE_MSG_RESULT.
                long requestId = in.varLong();
                if (player != null) {
                    safe(player).message = in.string();
                    safe(player).messageType = in.u8();
                }
                session.send(new Frames.Out(739).varLong(requestId));
                return true;
            }
            case 744: {
                // The nick a transfer goes to: S_CMD_TRANSFER_CHECK_NICK_RESULT or NICK_NOT_EXIST.
                long requestId = in.varLong();
                GameServer.Account to = session.server.findAccount(in.string());
                if (to == null) {
                    session.error(requestId, 74501, "nick does not exist");
                } else {
                    session.send(new Frames.Out(745).varLong(requestId).u32(to.id).varLong(0).string(to.nick)
                            .u8(to.vipLevel));
                }
                return true;
            }
            case 803: {
                // The nick of the player with that id (the transfer's confirmation asks it): S_CMD_PLAYER_NICK.
                long requestId = in.varLong();
                GameServer.Account other = session.server.findAccount(in.u32());
                if (other == null) {
                    session.error(requestId, 74501, "nick does not exist");
                } else {
                    session.send(new Frames.Out(804).varLong(requestId).string(other.nick));
                }
                return true;
            }
            case 763: {
                // The gift's state: S_CMD_CREDIT_INFO (ExpiryState, seconds to wait, the gift).
                long requestId = in.varLong();
                long[] gift = player == null ? new long[]{1, 0} : gift(player);
                session.send(new Frames.Out(761).varLong(requestId).varLong(gift[0]).varLong(gift[1]).varLong(GIFT));
                return true;
            }
            case 765: {
                // Take the gift: S_CMD_TAKE_CREDIT_RESULT, the new cash and the gift's new state, or
                // the refusal of a gift that is not available.
                long requestId = in.varLong();
                if (player == null || gift(player)[0] != 0) {
                    session.error(requestId, 76401, "gift not available");
                } else {
                    // TransactionType 6: GIFT_VERIFIED.
                    player.book(GIFT, 6, "");
                    safe(player).nextGift = System.currentTimeMillis() / 1000 + GIFT_WAIT_SECONDS;
                    long[] gift = gift(player);
                    session.send(new Frames.Out(764).varLong(requestId));
                    session.send(new Frames.Out(21).i64(player.cash).i64(player.bonus));
                    session.send(new Frames.Out(762).varLong(gift[0]).varLong(gift[1]).varLong(GIFT));
                }
                return true;
            }
            case 816: {
                // A page of the statement, newest first: the lines from the offset asked for.
                long requestId = in.varLong();
                long offset = in.varLong();
                int count = in.u16();
                Frames.Out page = new Frames.Out(749).varLong(requestId);
                if (player == null) {
                    page.u32(0).u32(0);
                } else {
                    synchronized (player) {
                        int total = player.history.size();
                        int from = (int) Math.min(offset, total);
                        int to = Math.min(total, from + count);
                        page.u32(total).u32(to - from);
                        for (int i = total - 1 - from; i >= total - to; i--) {
                            Object[] line = player.history.get(i);
                            page.u32((Long) line[5]).i64((Long) line[1]).i64((Long) line[2]).u8((Integer) line[3])
                                    .string((String) line[4]);
                        }
                    }
                }
                session.send(page);
                return true;
            }
            case 686: {
                // A new nick: S_CMD_SET_NICK_OK, or the nick is another player's.
                long requestId = in.varLong();
                String nick = in.string();
                GameServer.Account other = session.server.findAccount(nick);
                if (player == null || other != null && other != player) {
                    session.error(requestId, 68701, "nick taken");
                } else {
                    session.server.renameAccount(player, nick);
                    session.send(new Frames.Out(687).varLong(requestId));
                }
                return true;
            }
            case 682: {
                // A new e-mail, which waits for its code: S_CMD_CHANGE_EMAIL_RESULT, or a wrong address.
                long requestId = in.varLong();
                String email = in.string();
                if (player == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    session.error(requestId, 68301, "wrong e-mail");
                } else {
                    safe(player).pendingEmail = email;
                    sendCode(session, email, 6);
                    session.send(new Frames.Out(683).varLong(requestId));
                }
                return true;
            }
            case 688: {
                // A new phone, (prefix)number, which waits for its code: S_CMD_VERIFY_TEL_RESULT (state 1, sent), or a wrong number.
                long requestId = in.varLong();
                String phone = in.string();
                if (player == null || !phone.matches("\\([0-9]{1,5}\\)[0-9]{5,20}")) {
                    session.error(requestId, 68903, "wrong phone");
                } else {
                    safe(player).pendingPhone = phone;
                    sendCode(session, phone, 5);
                    session.send(new Frames.Out(689).varLong(requestId).u8(1));
                }
                return true;
            }
            case 694:
            case 690: {
                // The code sent to the new e-mail (694) or phone (690): S_CMD_CONFIRM_EMAIL_RESULT /
                // S_CMD_CONFIRM_TEL_RESULT, or WRONG_CODE.
                long requestId = in.varLong();
                String address = in.string();
                String code = in.string();
                boolean email = command == 694;
                String pending = player == null ? "" : email ? safe(player).pendingEmail : safe(player).pendingPhone;
                if (pending.isEmpty() || !pending.equals(address) || !code.equals(session.server.outbox.get(address))) {
                    session.error(requestId, email ? 69501 : 69101, "wrong code");
                } else if (email) {
                    player.email = address;
                    safe(player).pendingEmail = "";
                    session.send(new Frames.Out(695).varLong(requestId));
                } else {
                    player.phone = address;
                    safe(player).pendingPhone = "";
                    session.send(new Frames.Out(691).varLong(requestId));
                }
                return true;
            }
            case 692: {
                // A new password, given with the current one salted as at login: S_CMD_CHANGE_PASSWORD_RESULT or CURRENT_WRONG.
                long requestId = in.varLong();
                String newMd5 = in.string();
                String current = in.string();
                String code = Integer.toString(session.welcomeCode);
                if (player == null || !GameServer.md5(code + player.passwordMd5 + code).equals(current)) {
                    session.error(requestId, 69302, "current password wrong");
                } else {
                    player.passwordMd5 = newMd5;
                    session.send(new Frames.Out(693).varLong(requestId));
                }
                return true;
            }
            default:
                return false;
        }
    }
}
