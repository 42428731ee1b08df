/*
 * Sends command 180 laid out as value (an unsigned int), then firstInt and secondInt (unsigned
 * shorts), with no user id.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class LongIntIntRequest2(private val value: Long, private val firstInt: Int, private val secondInt: Int) : ServerRequest() {

    init {
        state = 180
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeUnsignedInt(value).writeUnsignedShort(firstInt).writeUnsignedShort(secondInt).flushWrite()
    }
}
