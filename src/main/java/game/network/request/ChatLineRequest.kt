package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * A chat line written at a table (CMD_CHAT): the server passes it on to the table's players as
 * command 50, which BaseGameManager.onCMD_CHAT reads.
 */
class ChatLineRequest(private val tableId: Long, private val message: String) : ServerRequest() {

    init {
        state = 50
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(tableId).writeString(message).flushWrite()
    }
}
