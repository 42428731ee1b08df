/*
 * Sends command 460 with the user id, targetId as an unsigned int, the operation type's code as a
 * byte, and the password string, which callers may omit.
 */
package game.network.request

import app.filter.OperationType
import app.net.MessageBuffer
import app.network.ServerRequest

class OperationRequest(private val targetId: Long, private val operationType: OperationType, private val password: String = "") : ServerRequest() {

    init {
        state = 460
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(targetId).writeByte(operationType.code()).writeString(password).flushWrite()
    }
}
