/*
 * Writes message 874, which carries only the code and userId; the request takes no arguments.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LoyaltyStatsRequest : ServerRequest() {

    init {
        state = 874
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Asks for the loyalty statistics (S_CMD_LOYALITY_STATS).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
