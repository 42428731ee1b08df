package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ConnectRequest : ServerRequest() {

    init {
        state = 2
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // The answer to the server's hello (command 1) carries only the code and the request id.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
