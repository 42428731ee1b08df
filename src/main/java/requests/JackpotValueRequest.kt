package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the jackpot of a game at a bet (N_CMD_JACKPOT_VALUE, 6).
 */
class JackpotValueRequest(private val gameId: Long, private val amount: Long) : ServerRequest() {

    init {
        state = 5
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(gameId).writeVarLong(amount).flushWrite()
    }
}
