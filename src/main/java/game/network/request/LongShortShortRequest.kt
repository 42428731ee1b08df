/*
 * Sends command 865 with the user id, value as an unsigned int, shortValue1 as a short, and
 * shortValue2 as one byte.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongShortShortRequest(private val value: Long, private val shortValue1: Short, private val shortValue2: Short) : ServerRequest() {

    init {
        state = 865
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(value).writeShort(shortValue1).writeByte(shortValue2).flushWrite()
    }
}
