/*
 * Sends request code 772 with userId, the toggle type as a byte, and an inverted enabled flag
 * byte.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ToggleRequest(private val type: Short, private val enabled: Boolean) : ServerRequest() {

    init {
        this.state = 772
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // The flag is inverted: enabled true writes 0, and enabled false writes 1.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(type).writeByte(if (!enabled) 1.toShort() else 0.toShort()).flushWrite()
    }
}
