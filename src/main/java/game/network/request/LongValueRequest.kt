/*
 * Sends command 442: the user id, then value as an unsigned int, and nothing more.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongValueRequest(private val value: Long) : ServerRequest() {

    init {
        state = 442
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(value).flushWrite()
    }
}
