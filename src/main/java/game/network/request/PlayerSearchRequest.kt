/*
 * Sends request code 905 with userId, roomId, type and nickFilter, then either a full profile
 * filter block or an empty marker.
 */
package game.network.request

import app.filter.FilterGalleryData
import app.net.MessageBuffer
import app.network.ServerRequest

class PlayerSearchRequest(val roomId: Long, private val type: Short, private val nickFilter: String, private val profile: FilterGalleryData?) : ServerRequest() {
    /**
     * Turns true only inside dispatch when a profile is written; it stays false before dispatch
     * and whenever profile is null.
     */
    var sentWithProfile: Boolean = false
        private set

    /** The sequence the search was sent under, handed back with its page. */
    fun getPlayerId(): Long = roomId

    /** Whether the search carries a profile filter. */
    fun isFiltered(): Boolean = profile != null

    init {
        this.state = 905
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Copying the property into a local lets the null check smart-cast it for the field reads
        // below.
        val fgd: FilterGalleryData? = this.profile
        if (fgd != null) {
            this.sentWithProfile = true
            // Marker byte 1 announces the filter fields: photo flag, sex code, city, country
            // number, gid id narrowed to a byte, availability range as two ints, relationship.
            messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(roomId).writeShort(type).writeString(nickFilter).writeByte(1).writeBoolean(fgd.usersWithPhoto).writeUnsignedInt(fgd.sex.code.toLong()).writeString(fgd.city).writeUnsignedInt(fgd.country.numeric.toLong()).writeByte(fgd.gid.id.toInt().toShort()).writeInt(fgd.availFrom).writeInt(fgd.availTo).writeByte(fgd.relationship)
            messageBuffer.flushWrite()
            return
        }
        // Marker byte 0 with no filter fields tells the reader the profile block is absent.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeVarLong(roomId).writeShort(type).writeString(nickFilter).writeByte(0)
        messageBuffer.flushWrite()
    }
}
