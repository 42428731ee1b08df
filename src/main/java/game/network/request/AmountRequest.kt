/*
 * Builds request code 445, whose dispatch writes the code, the inherited userId as a var long,
 * then the amount as a plain long, and flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class AmountRequest(val targetId: Long, private val amount: Long) : ServerRequest() {

    init {
        this.state = 445
    }

    /** The gift's player, as PlayerSocialManager.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT reads it. */
    fun getUid(): Long = targetId

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeLong(amount).flushWrite()
    }
}
