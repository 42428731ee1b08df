/*
 * Carries no arguments: dispatch writes only the state code set in init and the sender's userId.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the VIP info (S_CMD_VIP_INFO, 814).
 */
class VipInfoRequest : ServerRequest() {

    init {
        state = 813
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
