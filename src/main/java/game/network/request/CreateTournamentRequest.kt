/*
 * Sends command 466 with the user id, then pData's fields in a fixed order: startPrepareTime and
 * durationTimeInSec as unsigned ints, gid, entryFee and extraPot as var-longs, two status bytes,
 * and the password.
 */
package game.network.request

import app.filter.CreateTournamentData
import app.net.MessageBuffer
import app.network.ServerRequest

class CreateTournamentRequest(private val pData: CreateTournamentData) : ServerRequest() {

    init {
        state = 466
    }

    override fun dispatch(pMsgLib: MessageBuffer) {
        pMsgLib.writeCompactInt(state).writeVarLong(userId).
                writeUnsignedInt(pData.startPrepareTime).writeVarLong(pData.gid).writeUnsignedInt(pData.durationTimeInSec).
                writeVarLong(pData.entryFee).writeVarLong(pData.extraPot).
                writeByte(pData.minVipStatus).writeByte(pData.roomStatus).
                writeString(pData.password).flushWrite()
    }
}
