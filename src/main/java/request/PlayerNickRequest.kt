package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the nick of a player (S_CMD_PLAYER_NICK, 804).
 */
class PlayerNickRequest(val uid: Long) : ServerRequest() {

    init {
        state = 803
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).flushWrite()
    }
}
