package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Cancels a pending request by its id; no reply.
 */
class CancelRequest(private val requestId: Long) : ServerRequest() {

    init {
        state = 186
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(requestId).flushWrite()
    }
}
