package commands

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * The draw of a video poker hand: the table, the round it belongs to and the held cards (bit n
 * set: card n is kept). The table answers with N_CMD_GAME_STATUS (the drawn hand).
 */
class DrawRequest(private val tableId: Long, private val roundId: Long, private val heldCards: Char) : ServerRequest() {

    init {
        state = 85
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(tableId).writeLong(roundId).writeChar(heldCards)
            .flushWrite()
    }
}
