/*
 * Sends command 435 with the user id, intValue as an unsigned short, shortValue as one byte, and
 * the nickFilter string last.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class NickFilterRequest(private val intValue: Int, private val shortValue: Short, private val nickFilter: String) : ServerRequest() {

    init {
        state = 435
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedShort(intValue).writeByte(shortValue).writeString(nickFilter).flushWrite()
    }
}
