package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Sends an action about a player (a report or a relation change) with its flags and text.
 */
class PlayerActionRequest(val uid: Long, private val type: Int, private val a: Short, private val b: Short, private val value: Boolean, private val text: String) : ServerRequest() {

    init {
        state = 822
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(uid).writeUnsignedShort(type).writeByte(a).writeByte(b).writeBoolean(value).writeString(text).flushWrite()
    }
}
