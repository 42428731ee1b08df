/*
 * Sends command 437 with the user id, intValue written as an unsigned short, and shortValue
 * written as one byte.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class IntShortRequest2(private val intValue: Int, private val shortValue: Short) : ServerRequest() {

    init {
        state = 437
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedShort(intValue).writeByte(shortValue).flushWrite()
    }
}
