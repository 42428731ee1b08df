package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): magic energy, the chests, the club table (mahjong), premium spin, rank boxes, legendary spin. */
final class SpecialGames {

    private SpecialGames() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        return false;
    }

    /** What follows S_CMD_CONNECT_OK at a table of games 9 and 72 (issue 26; Tables.joined calls it). */
    static void joined(Session session, long table) throws IOException {
    }
}
