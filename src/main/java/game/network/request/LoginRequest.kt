/*
 * Sends command 512 with the user id, the nick and passwordSha as strings, then value written with
 * writeLong, in that order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LoginRequest(val nick: String, private val passwordSha: String, private val value: Long) : ServerRequest() {

    init {
        state = 512
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(nick).
                writeString(passwordSha).writeLong(value).flushWrite()
    }
}
