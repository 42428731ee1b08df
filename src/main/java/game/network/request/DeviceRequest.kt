/*
 * Sends command 514 with the user id, the deviceId string, value written with writeLong, and the
 * partnerCode string, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class DeviceRequest(val deviceId: String, private val value: Long, private val partnerCode: String) : ServerRequest() {

    init {
        state = 514
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(deviceId).
                writeLong(value).writeString(partnerCode).flushWrite()
    }
}
