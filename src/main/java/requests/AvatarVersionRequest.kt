package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the avatar version of a player (S_CMD_AVATAR_VER, 651); the reply handlers read playerId back.
 */
class AvatarVersionRequest(val playerId: Long) : ServerRequest() {

    init {
        state = 650
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(playerId).flushWrite()
    }
}
