package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): the rooms and tables: listing, joining, a table's info. */
final class Tables {

    private Tables() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        return false;
    }
}
