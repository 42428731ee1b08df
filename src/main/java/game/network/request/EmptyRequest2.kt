/*
 * Sends command 742 carrying nothing but the user id after the command number.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class EmptyRequest2 : ServerRequest() {

    init {
        state = 742
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
