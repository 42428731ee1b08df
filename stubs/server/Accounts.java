package server;

import java.io.IOException;

/** Part of the game server stand-in (see GameServer): the login and account requests. */
final class Accounts {

    private Accounts() {
    }

    /** Answers the request if it is one of this area's; false when it is not. */
    static boolean handle(Session session, int command, Frames.In in) throws IOException {
        switch (command) {
            case 447: {
                // The messaging token of the app (FcmTokenRequest): kept with the logged-in player's
                // account, answered by S_CMD_REG_DEVICE_FCM.
                long requestId = in.varLong();
                String token = in.string();
                if (session.player != null) {
                    session.player.pushToken = token;
                }
                session.send(new Frames.Out(448).varLong(requestId));
                return true;
            }
            case 520:
            case 872:
                // The client's build and device (ClientInfoRequest) and the key of the app's game
                // (GameDataRequest), sent after each login: the app reads no reply to either.
                return true;
            default:
                return false;
        }
    }
}
