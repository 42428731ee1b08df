package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Asks for the data of the game the app is (its key).
 */
class GameDataRequest(private val gameKey: String) : ServerRequest() {

    init {
        state = 872
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(gameKey).flushWrite()
    }
}
