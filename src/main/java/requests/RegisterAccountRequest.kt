/*
 * Unlike most requests here, it writes no userId: the login follows the state code directly, then
 * the password, then clientId and productCode as var longs, and the promo code last.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Registers a new account (S_CMD_REG_ACCOUNT_RESULT, 560).
 */
class RegisterAccountRequest(private val login: String, private val password: String, private val clientId: Long, private val productCode: Long, private val promoCode: String) : ServerRequest() {

    init {
        state = 559
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeString(login).writeString(password).writeVarLong(clientId).writeVarLong(productCode).writeString(promoCode).flushWrite()
    }
}
