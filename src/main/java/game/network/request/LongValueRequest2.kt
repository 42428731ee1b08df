/*
 * Sends command 179 with only value as an unsigned int; the user id is not written.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongValueRequest2(private val value: Long) : ServerRequest() {

    init {
        state = 179
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(value).flushWrite()
    }
}
