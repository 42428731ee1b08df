package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Sets a new e-mail address (S_CMD_CHANGE_EMAIL_RESULT, 683); the reply handlers read email back.
 */
class ChangeEmailRequest(val email: String) : ServerRequest() {

    init {
        state = 682
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(email).flushWrite()
    }
}
