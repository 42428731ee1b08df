/*
 * Sends command 77 with value as an unsigned int and a char, without writing the user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongCharRequest(private val value: Long, private val charValue: Char) : ServerRequest() {

    init {
        state = 77
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(value).writeChar(charValue).flushWrite()
    }
}
