/*
 * Sends whatever request code the caller passes, followed only by userId as a var long, then
 * flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class TypedRequest(private val type: Int) : ServerRequest() {

    init {
        this.state = type
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
