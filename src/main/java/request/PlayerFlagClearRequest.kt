/*
 * Writes the flag as an unsigned short, then a and b as single bytes and value as a boolean, after
 * the state code and userId.
 */
package request

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Clears one of the player's flags.
 */
class PlayerFlagClearRequest(private val flag: Int, private val a: Short, private val b: Short, private val value: Boolean) : ServerRequest() {

    init {
        state = 420
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeUnsignedShort(flag).writeByte(a).writeByte(b).writeBoolean(value).flushWrite()
    }
}
