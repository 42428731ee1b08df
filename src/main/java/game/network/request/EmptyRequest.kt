/*
 * Sends command 405 with only the user id and no payload of its own.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class EmptyRequest : ServerRequest() {

    init {
        state = 405
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
