/*
 * Sends request code 746 for a cash transfer with userId, toId as an unsigned int, amount as a var
 * long, then nick and comment strings.
 */
package network

import app.net.MessageBuffer
import app.network.ServerRequest

/** Sends cash to another player (TransferConfirmFragment); the server answers S_CMD_TRANSFER_RESULT (747). */
class TransferRequest(private val amount: Long, private val nick: String, private val comment: String?, private val toId: Long) : ServerRequest() {

    init {
        state = 746
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // A null comment is written as an empty string, so the comment field is always present on
        // the wire.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(toId).writeVarLong(amount)
            .writeString(nick).writeString(comment ?: "").flushWrite()
    }
}
