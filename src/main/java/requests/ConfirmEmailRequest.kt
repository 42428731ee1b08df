package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Confirms an e-mail address with the code sent to it (S_CMD_CONFIRM_EMAIL_RESULT, 695).
 */
class ConfirmEmailRequest(val email: String, private val code: String) : ServerRequest() {

    init {
        state = 694
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(email).writeString(code).flushWrite()
    }
}
