package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): mail, friends, gamers, table chat, gifts. */
final class Social {

    private Social() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        return false;
    }
}
