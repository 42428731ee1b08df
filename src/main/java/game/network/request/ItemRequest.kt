/*
 * Sends request code 411 with userId as a var long, itemType as a single byte, then itemId as a
 * var long.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ItemRequest(private val itemType: Short, private val itemId: Long) : ServerRequest() {

    init {
        this.state = 411
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(itemType).writeVarLong(itemId).flushWrite()
    }
}
