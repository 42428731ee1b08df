package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Sets the avatar uploaded for the player (S_CMD_SET_AVATAR_RESULT, 711).
 */
class SetAvatarRequest : ServerRequest() {

    init {
        state = 710
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
