package server;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/** Part of the game server stand-in (see GameServer): the lobby's own pages (settings, notifications, support). */
final class LobbyPages {

    /** The notification topics (notification_topic_N), each sent by e-mail and as a push. */
    static final int[] TOPICS = {1, 2, 3, 4};
    /** Each player's notification options: [0] all on (1) or off (0), then each topic's mode (0 none, 1 e-mail, 2 push, 3 both). */
    private static final Map<GameServer.Account, int[]> OPTIONS = new WeakHashMap<>();
    /** Each player's nick colour chosen on SETTINGS (a VIP level); none kept: his own VIP level's. */
    private static final Map<GameServer.Account, Integer> NICK_COLOURS = new WeakHashMap<>();

    private LobbyPages() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        switch (command) {
            case 449: {
                // The player's notification options (S_CMD_NOTIFICATIONS_OPTIONS, 450): each topic's
                // e-mail and push state, 2 on or 1 off.
                long requestId = in.varLong();
                int[] options = options(session.player);
                Frames.Out out = new Frames.Out(450).varLong(requestId).u8(options[0]).u8(TOPICS.length);
                for (int i = 0; i < TOPICS.length; i++) {
                    int mode = options[i + 1];
                    out.u8(TOPICS[i]).u8((mode & 1) != 0 ? 2 : 1).u8((mode & 2) != 0 ? 2 : 1);
                }
                session.send(out);
                return true;
            }
            case 451: {
                // The options the player saved: all on or off, then topic and mode pairs.
                int[] options = options(session.player);
                options[0] = in.u8();
                int count = in.u8();
                for (int i = 0; i < count; i++) {
                    int topic = in.u8();
                    int mode = in.u8();
                    for (int t = 0; t < TOPICS.length; t++) {
                        if (TOPICS[t] == topic) {
                            options[t + 1] = mode;
                        }
                    }
                }
                return true;
            }
            case 772: {
                // A VIP option of SETTINGS, the nick colour: the VIP level whose colour the nick takes, then 1 when
                // it follows the player's own level. S_CMD_CHANGE_VIP_OPTIONS_RESULT (773), or an error: no such
                // level (77301), a level above the player's (77302). The app reads it back in 600 (nickColour).
                long requestId = in.varLong();
                int level = in.u8();
                boolean own = in.u8() == 1;
                if (level < 1 || level > 11) {
                    session.error(requestId, 77301, "incorrect data");
                } else if (level > session.player.vipLevel) {
                    session.error(requestId, 77302, "too low vip");
                } else {
                    synchronized (LobbyPages.class) {
                        if (own) NICK_COLOURS.remove(session.player); else NICK_COLOURS.put(session.player, level);
                    }
                    session.send(new Frames.Out(773).varLong(requestId));
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The VIP level whose colour the player's nick shows: the one he chose on SETTINGS, else his own. */
    static synchronized int nickColour(GameServer.Account player) {
        Integer chosen = NICK_COLOURS.get(player);
        return chosen == null ? player.vipLevel : chosen;
    }

    /** A new player has everything on. */
    private static synchronized int[] options(GameServer.Account player) {
        return OPTIONS.computeIfAbsent(player, p -> {
            int[] all = new int[TOPICS.length + 1];
            java.util.Arrays.fill(all, 3);
            all[0] = 1;
            return all;
        });
    }
}
