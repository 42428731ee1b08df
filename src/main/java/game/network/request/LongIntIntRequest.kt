/*
 * Sends command 178 with value as an unsigned int and both ints as unsigned shorts; no user id is
 * written.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongIntIntRequest(private val value: Long, private val firstInt: Int, private val secondInt: Int) : ServerRequest() {

    init {
        state = 178
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(value).writeUnsignedShort(firstInt).writeUnsignedShort(secondInt).flushWrite()
    }
}
