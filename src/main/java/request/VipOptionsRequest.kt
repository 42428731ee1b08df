/*
 * Sends only the state code and the sender's userId; the request has no fields of its own.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the VIP options.
 */
class VipOptionsRequest : ServerRequest() {

    init {
        state = 770
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
