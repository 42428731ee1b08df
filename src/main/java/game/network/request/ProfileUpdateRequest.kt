/*
 * Sends profile update code 702 with userId followed by every editable profile field in one fixed
 * order, then flushes.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest
import app.profile.filter.Profile

class ProfileUpdateRequest(val profile: Profile) : ServerRequest() {
    init {
        this.state = 702
    }

    override fun dispatch(messageBuffer: MessageBuffer) {
        // Order: name, city, sex and country id as unsigned ints, favGame byte, availability from
        // and to as ints, relationship byte, motto, about.
        messageBuffer.writeCompactInt(state).writeVarLong(userId).writeString(profile.name).writeString(profile.city).writeUnsignedInt(profile.sex.toLong()).writeUnsignedInt(profile.countryId.toLong()).writeByte(profile.favGame).writeInt(profile.currentAvalFrom).writeInt(profile.currentAvalTo).writeByte(profile.relationship).writeString(profile.motto).writeString(profile.about).flushWrite()
    }
}
