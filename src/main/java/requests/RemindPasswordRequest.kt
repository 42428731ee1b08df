/*
 * Writes no userId: platform and clientId follow the state code as var longs, then the method name
 * and its value as two strings.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for a password reminder by e-mail or phone (S_CMD_FREE_REMIND_PASSWORD_RESULT, 581).
 */
class RemindPasswordRequest(private val platform: Long, private val clientId: Long, private val method: String, private val value: String) : ServerRequest() {

    init {
        state = 580
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(platform).writeVarLong(clientId).writeString(method).writeString(value).flushWrite()
    }
}
