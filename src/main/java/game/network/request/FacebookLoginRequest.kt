/*
 * Sends command 513 with the user id, the Facebook uid and access token as strings, then value
 * written with writeLong, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class FacebookLoginRequest(val fbUid: String, val accessToken: String, private val value: Long) : ServerRequest() {

    init {
        state = 513
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(fbUid).
                writeString(accessToken).writeLong(value).flushWrite()
    }
}
