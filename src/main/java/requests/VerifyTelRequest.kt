package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Sends a verification code to a phone number (S_CMD_VERIFY_TEL_RESULT, 689); the reply handlers read tel back.
 */
class VerifyTelRequest(val tel: String) : ServerRequest() {

    init {
        state = 688
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(tel).flushWrite()
    }
}
