/*
 * Sends command 447 followed by the user id and the FCM token as one string.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class FcmTokenRequest(private val fcmToken: String) : ServerRequest() {

    init {
        state = 447
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(fcmToken).flushWrite()
    }
}
