package requests

import app.net.MessageBuffer
import app.network.ServerRequest

/**
 * Tells the server about the client build and device; no reply.
 */
class ClientInfoRequest(private val logLevel: String, private val fingerprint: String, private val appBuild: String, private val deviceId: String) : ServerRequest() {

    init {
        state = 520
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).writeString(logLevel).writeString(fingerprint).writeString(appBuild).writeString(deviceId).flushWrite()
    }
}
