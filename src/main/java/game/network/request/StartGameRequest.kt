package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class StartGameRequest(private val gameId: Long, private val roomId: Long) : ServerRequest() {

    init {
        state = 104
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Creates a room for the game; a room id of -1 lets the server choose.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(gameId).writeLong(roomId).flushWrite()
    }
}
