/*
 * Sends command 776 with only the user id; the request carries no further fields.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class GameBonusHistoryRequest : ServerRequest() {

    init {
        state = 776
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
