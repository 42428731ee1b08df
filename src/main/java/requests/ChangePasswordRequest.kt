/*
 * Writes the new password before the old one, after the state code and userId; swapping the
 * constructor arguments would swap them on the wire without any error.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Changes the password; both are hashed (S_CMD_CHANGE_PASSWORD_RESULT, 693).
 */
class ChangePasswordRequest(private val newPassword: String, private val oldPassword: String) : ServerRequest() {

    init {
        state = 692
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(newPassword).writeString(oldPassword).flushWrite()
    }
}
