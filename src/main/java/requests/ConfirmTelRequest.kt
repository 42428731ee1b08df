package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Confirms a phone number with the code sent to it (S_CMD_CONFIRM_TEL_RESULT, 691).
 */
class ConfirmTelRequest(val tel: String, private val code: String) : ServerRequest() {

    init {
        state = 690
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(tel).writeString(code).flushWrite()
    }
}
