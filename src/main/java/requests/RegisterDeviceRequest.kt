/*
 * Packs the device and build description into one message. It writes the state code and userId,
 * then every constructor argument in declaration order. Longs go through writeVarLong, except crc
 * and clientId, which go through writeUnsignedInt; strings go through writeString.
 */
package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Registers the device and the app build after the server's welcome (S_CMD_REG_DEVICE_OK, 511).
 */
class RegisterDeviceRequest(
    private val platform: Long,
    private val deviceId: String,
    private val screenWidth: Long,
    private val screenHeight: Long,
    private val screenSize: Long,
    private val reserved: Long,
    private val memorySize: Long,
    private val storageSize: Long,
    private val crc: Long,
    private val gameKey: String,
    private val gameId: Long,
    private val clientId: Long,
    private val productCode: Long,
    private val pushToken: String,
    private val notificationToken: String,
    private val rankingToken: String
) : ServerRequest() {

    init {
        state = 509
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        // This write order is the message layout the reader depends on, so a field that is added
        // or moved must keep the same position on both sides; the three token strings come last.
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeVarLong(platform).writeString(deviceId).writeVarLong(screenWidth).
                writeVarLong(screenHeight).writeVarLong(screenSize).writeVarLong(reserved).writeVarLong(memorySize).
                writeVarLong(storageSize).writeUnsignedInt(crc).writeString(gameKey).writeVarLong(gameId).
                writeUnsignedInt(clientId).writeVarLong(productCode).writeString(pushToken).
                writeString(notificationToken).writeString(rankingToken).flushWrite()
    }
}
