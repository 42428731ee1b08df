/*
 * Sends nothing beyond the state code and the sender's userId, flushed at once as a single
 * message.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the players gallery (S_CMD_PLAYERS_GALLERY, 906).
 */
class GalleryRequest : ServerRequest() {

    init {
        state = 904
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
