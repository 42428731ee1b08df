package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the player's own game statistics (S_CMD_PLAYER_STATS_INFO, 634).
 */
class StatisticsDetailsRequest : ServerRequest() {

    init {
        state = 633
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).flushWrite()
    }
}
