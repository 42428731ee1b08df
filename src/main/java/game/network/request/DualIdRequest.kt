/*
 * Sends request code 886 with userId, firstId and secondId as var longs, followed by fixed
 * trailing fields.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class DualIdRequest(val firstId: Long, val secondId: Long) : ServerRequest() {

    init {
        this.state = 886
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // The tail is constant on every send: a short 30, byte 0, then byte 1, always in this
        // order.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(firstId).writeVarLong(secondId).writeShort(30).writeByte(0).writeByte(1).flushWrite()
    }

    companion object
}
