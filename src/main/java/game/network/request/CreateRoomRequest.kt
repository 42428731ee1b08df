/*
 * Writes message 104, with the room's settings after the code, userId and gameId.
 */
package game.network.request

import app.filter.ClubRoomData
import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * visibility, the room's player count and its system type index each go out as one byte through
 * toShort; the time goes out as an unsigned int.
 */
class CreateRoomRequest(private val gameId: Long, val visibility: Short, val room: ClubRoomData) : ServerRequest() {

    init {
        state = 104
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Creates a room of the game as the create-room dialog describes it (S_CMD_CREATE_ROOM_OK, 105, answers).
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(gameId).writeByte(visibility)
            .writeLong(room.entryFee).writeByte(room.maxPlayingPlayers.toShort()).writeByte(room.systemTypeIndex.toShort())
            .writeUnsignedInt(room.timeInSeconds.toLong()).writeString(room.password).flushWrite()
    }
}
