/*
 * Sends command 738 with the user id, the message text and the type's code as one byte; getMessage
 * and getMessageType let the sent values be read back afterwards.
 */
package game.network.request

import app.countries.EnumRegistry
import app.net.MessageBuffer
import app.network.ServerRequest

class ChatMessageRequest(val msg: String, val msgType: EnumRegistry.SafeMessageType) : ServerRequest() {

    init {
        state = 738
    }

    // BankingManager.onS_CMD_SET_SAFE_MSG_RESULT's names.
    fun getMessage(): String = msg

    fun getMessageType(): EnumRegistry.SafeMessageType = msgType

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(msg).writeByte(msgType.code.toShort()).flushWrite()
    }
}
