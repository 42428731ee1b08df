package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class CashRequest(private val playerId: Long) : ServerRequest() {

    init {
        state = 712
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Asks for the cash of the player (S_CMD_CASH).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(playerId).flushWrite()
    }
}
