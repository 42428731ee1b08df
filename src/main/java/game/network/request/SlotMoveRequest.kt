/*
 * Sends request code 863 with userId as a var long, targetId as an unsigned int, count as a short,
 * and slot as a byte.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class SlotMoveRequest(private val targetId: Long, private val count: Short, private val slot: Short) : ServerRequest() {

    init {
        this.state = 863
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(targetId).writeShort(count).writeByte(slot).flushWrite()
    }
}
