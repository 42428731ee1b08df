package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): the lobby's own pages (settings, notifications, support). */
final class LobbyPages {

    private LobbyPages() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        return false;
    }
}
