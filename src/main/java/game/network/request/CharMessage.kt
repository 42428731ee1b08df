/*
 * Writes message 76: the code, gameId as an unsigned int and one char, with no user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class CharMessage(private val gameId: Long, private val charValue: Char) : ServerRequest() {

    init {
        state = 76
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).writeChar(charValue).flushWrite()
    }
}
