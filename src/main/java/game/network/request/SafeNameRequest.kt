package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class SafeNameRequest(private val nick: String) : ServerRequest() {

    init {
        state = 744
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Checks the nick that a transfer goes to (S_CMD_TRANSFER_CHECK_NICK_RESULT).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeString(nick).flushWrite()
    }
}
