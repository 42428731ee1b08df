/*
 * Sends command 173 with clientId, the user id, timestamp, platform, version, token and flags,
 * then the password only when it is non-empty, and partner last.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class ServerLoginRequest(private val clientId: Long, private val timestamp: Long, private val platform: Short, private val version: Int, private val token: Long, private val flags: Short, val pPassword: String, private val partner: Short) : ServerRequest() {

    init {
        state = 173
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        // The password is only written when one was given
        if (pPassword.isEmpty()) {
            // The two branches differ only by writeString(pPassword) before partner, so the
            // message is one string shorter without a password; any other field change must be
            // made in both branches.
            pMsgLib.writeCompactInt(state).writeUnsignedInt(clientId).writeVarLong(userId).writeUnsignedInt(timestamp).writeByte(platform).
                    writeUnsignedShort(version).writeUnsignedInt(token).writeByte(flags).writeByte(partner).flushWrite()
        } else {
            pMsgLib.writeCompactInt(state).writeUnsignedInt(clientId).writeVarLong(userId).writeUnsignedInt(timestamp).writeByte(platform).
                    writeUnsignedShort(version).writeUnsignedInt(token).writeByte(flags).writeString(pPassword).writeByte(partner).flushWrite()
        }

    }
}
