/*
 * Sends request code 464 with userId, fromId and toId, each as a var long, then flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ModeTransferRequest(
    private val fromId: Long,
    private val toId: Long,
    val mode: Int = MODE_TWO
) : ServerRequest() {

    init {
        this.state = 464
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(fromId).writeVarLong(toId).flushWrite()
    }

    companion object {
        private val MODE_ONE: Int = 1
        private val MODE_TWO: Int = 2

        private val DEFAULT_MODE: Int = 0

        /**
         * Returns DEFAULT_MODE, which is 0, while the constructor defaults mode to MODE_TWO, which
         * is 2, so these two defaults differ.
         */
        fun getDefaultMode(): Int {
            return DEFAULT_MODE
        }
    }
}
