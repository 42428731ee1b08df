/*
 * Sends command 740 with the user id and value written in full with writeLong.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class GiftRequest(private val value: Long) : ServerRequest() {

    init {
        state = 740
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeLong(value).flushWrite()
    }
}
