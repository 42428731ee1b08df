/*
 * Sends command 403 with the user id and the Short value written through writeByte.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ShortValueRequest(val value: Short) : ServerRequest() {

    init {
        state = 403
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeByte(value).flushWrite()
    }
}
