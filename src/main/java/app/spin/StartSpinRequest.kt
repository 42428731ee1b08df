package app.spin

import app.net.MessageBuffer
import app.network.ServerRequest

/** Starts a spin of the game [gameId]; [option] is sent as an unsigned short (0 for a plain spin). */
class StartSpinRequest(private val gameId: Long, private val option: Int) : ServerRequest() {

    init {
        state = 75
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        messageBuffer.writeCompactInt(state).writeUnsignedInt(gameId).writeUnsignedShort(option).flushWrite()
    }
}
