/*
 * Sends command 563 with no user id, then nine fields: five strings (pGmUid, pAuthToken, pNonce,
 * pNick, pPassword), two var-longs, and two more strings for the partner code and device id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class RegisterRequest(private val pGmUid: String, private val pAuthToken: String, private val pNonce: String, private val pNick: String, private val pPassword: String, private val longValue1: Long, private val longValue2: Long, private val pPartnerCode: String, private val pDeviceId: String) : ServerRequest() {
    init {
        state = 563
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeString(pGmUid).writeString(pAuthToken).writeString(pNonce).writeString(pNick).writeString(pPassword).
                writeVarLong(longValue1).writeVarLong(longValue2).writeString(pPartnerCode).writeString(pDeviceId).flushWrite()
    }
}
