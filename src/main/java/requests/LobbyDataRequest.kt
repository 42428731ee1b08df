package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the lobby data after login (the games to restore, N_CMD_GAMES_TO_RESTORE, 835).
 */
class LobbyDataRequest : ServerRequest() {

    init {
        state = 834
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
