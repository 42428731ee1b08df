/*
 * Sends command 852 with the user id followed by sixteen bytes, one for each privacy setting, each
 * the code of setting1 through setting16 in numeric order.
 */
package game.network.request

import app.net.MessageBuffer
import app.network.ServerRequest
import app.player.PrivacySettings

class PrivacySettingsRequest(private val privacySettings: PrivacySettings) : ServerRequest() {

    init {
        state = 852
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        // The order of the sixteen writes is the layout on the wire: setting N is the Nth byte
        // after the user id, so adding or reordering a setting shifts every byte behind it.
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeByte(privacySettings.setting1().code()).writeByte(privacySettings.setting2().code()).writeByte(
                privacySettings.setting3().code()).writeByte(privacySettings.setting4().code()).writeByte(privacySettings.setting5().code()).writeByte(
                privacySettings.setting6().code()).writeByte(privacySettings.setting7().code()).writeByte(
                privacySettings.setting8().code()).writeByte(privacySettings.setting9().code()).writeByte(privacySettings.setting10().code()).writeByte(
                privacySettings.setting11().code()).writeByte(privacySettings.setting12().code()).writeByte(privacySettings.setting13().code()).writeByte(
                privacySettings.setting14().code()).writeByte(privacySettings.setting15().code()).writeByte(privacySettings.setting16().code()).flushWrite()
    }
}
