/*
 * Sends command 734 with the user id and value as a var-long, and keeps value readable through
 * getValue after sending.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongFlagRequest(private val value: Long) : ServerRequest() {

    init {
        state = 734
    }

    /** The PIN sent, read back by BankingManager.onS_CMD_SET_SAFE_PIN_RESULT. */
    fun getValue(): Long = value

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(value).flushWrite()
    }
}
