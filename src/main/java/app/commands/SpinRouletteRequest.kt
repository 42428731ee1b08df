package app.commands

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Spins the roulette of a table with the chips on the board: the table, then each bet area (its
 * ordinal) with its chips. The table answers with N_CMD_GAME_STATUS (spin done, then game end).
 */
class SpinRouletteRequest(private val tableId: Long, private val bets: Map<*, *>) : ServerRequest() {

    init {
        state = 84
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(tableId).writeByte(bets.size.toShort())
        for ((area, chips) in bets) {
            messageBuffer.writeByte((area as Enum<*>).ordinal.toShort()).writeLong(chips as Long)
        }
        messageBuffer.flushWrite()
    }
}
