package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): tournaments, VIP club, rankings, rewards, missions, cups, jackpots. */
final class Events {

    private Events() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        return false;
    }
}
