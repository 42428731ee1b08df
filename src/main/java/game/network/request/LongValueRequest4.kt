/*
 * Sends command 736 with the user id and value as a var-long; value stays public so it can be read
 * back.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongValueRequest4(val value: Long) : ServerRequest() {

    init {
        state = 736
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(value).flushWrite()
    }
}
