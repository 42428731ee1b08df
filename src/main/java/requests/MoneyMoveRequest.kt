package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Moves money between the account and a table: a positive amount pays in, a negative one pays out
 * (S_CMD_MONEY_MOVE_OK, 74).
 */
class MoneyMoveRequest(private val wid: Long, private val amount: Long) : ServerRequest() {

    init {
        state = 73
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(wid).writeVarLong(userId).writeLong(amount).flushWrite()
    }
}
