/*
 * Sends command 883 with the user id, then value written as an unsigned int rather than a
 * var-long.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongRequest(private val value: Long) : ServerRequest() {

    init {
        state = 883
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(value).flushWrite()
    }
}
