/*
 * Sends command 177 holding just value as an unsigned int, with no user id field.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongValueRequest3(private val value: Long) : ServerRequest() {

    init {
        state = 177
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(value).flushWrite()
    }
}
