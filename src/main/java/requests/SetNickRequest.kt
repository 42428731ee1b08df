/*
 * Sends the player's new nick to the server: dispatch writes the request code, the user id and the
 * nick, then flushes them.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Changes the nick (S_CMD_SET_NICK_OK, 687).
 */
class SetNickRequest(private val nick: String) : ServerRequest() {

    init {
        state = 686
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(nick).flushWrite()
    }
}
