/*
 * Writes the state code, the sender's userId and the password as one string; unlike
 * ChangePasswordRequest, it sends no old password.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Sets the new password after a reminder (S_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT, 505).
 */
class SetNewPasswordRequest(private val password: String) : ServerRequest() {

    init {
        state = 504
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(password).flushWrite()
    }
}
