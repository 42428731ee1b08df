/*
 * Sends command 816 with the user id, value as a var-long, shortValue1 as a full short, and
 * shortValue2 to shortValue4 as single bytes, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ShortQuadRequest(private val value: Long, private val shortValue1: Short, private val shortValue2: Short, private val shortValue3: Short,
        private val shortValue4: Short) : ServerRequest() {

    init {
        state = 816
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(value).writeShort(shortValue1)
                .writeByte(shortValue2).writeByte(shortValue3).writeByte(shortValue4).flushWrite()
    }
}
