/*
 * Sends command 140 with longValue1 as an unsigned int, then the user id, longValue2 as an
 * unsigned int, and a char.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class TwoLongCharRequest(private val longValue1: Long, private val longValue2: Long, private val charValue: Char) : ServerRequest() {

    init {
        state = 140
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(longValue1).writeVarLong(userId).writeUnsignedInt(longValue2).writeChar(charValue).flushWrite()
    }
}
