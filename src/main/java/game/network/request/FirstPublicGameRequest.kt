package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest

class FirstPublicGameRequest(private val gameId: Long, private val countryId: Long) : ServerRequest() {

    init {
        state = 108
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Asks for the first public table of the game in the country (S_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeUnsignedInt(gameId).writeVarLong(countryId).flushWrite()
    }
}
