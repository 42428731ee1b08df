package psnetwork

import app.net.MessageBuffer
import app.network.ListenerDispatcher
import app.network.ServerRequest
import app.player.DelayedRunner
import app.util.Logger

/**
 * Reads the premium spin's messages and hands them to each PSGameListener. Every message starts
 * with the u32 table id. Wire order:
 * 4 N_CMD_GAME_INFO: i64 jackpot, three wheels each u8 n and n x i64 element, i64 jackpot percent,
 *   u8 start wheel.
 * 3 N_CMD_GAME_STATUS: u8 status, i64 cost, i64 win; status 1 adds u8 win wheel and three u8 wheel
 *   values.
 * 13 N_CMD_GAME_HISTORY: nothing more (the game may be shown).
 */
class PSResponseParser : ListenerDispatcher() {

    override fun handleMessage(request: ServerRequest?, rcbuf: MessageBuffer, eventId: Int): Boolean {
        when (eventId) {
            4 -> {
                Logger.logGeneral("[PS] N_CMD_GAME_INFO")
                val gameId = rcbuf.readUnsignedInt()
                val jackpotValue = rcbuf.readLong()
                val wheels = Array(3) { LongArray(rcbuf.readUnsignedByte().toInt()) { rcbuf.readLong() } }
                val jackpotPercent = rcbuf.readLong()
                val startWheel = rcbuf.readUnsignedByte().toLong()
                notify(request, eventId) {
                    it.onN_CMD_GAME_INFO(gameId, jackpotValue, wheels[0], wheels[1], wheels[2], jackpotPercent, startWheel)
                }
                return true
            }
            3 -> {
                Logger.logGeneral("[PS] N_CMD_GAME_STATUS")
                val gameId = rcbuf.readUnsignedInt()
                val status = rcbuf.readUnsignedByte().toInt().toChar()
                val cost = rcbuf.readLong()
                val winValue = rcbuf.readLong()
                var winWheelNumber: Short = 0
                var winWheelValues = ShortArray(0)
                if (status == '\u0001') {
                    winWheelNumber = rcbuf.readUnsignedByte()
                    winWheelValues = ShortArray(3) { rcbuf.readUnsignedByte() }
                }
                notify(request, eventId) {
                    it.onN_CMD_GAME_STATUS(gameId, status, cost, winValue, winWheelNumber, winWheelValues)
                }
                return true
            }
            13 -> {
                rcbuf.readUnsignedInt()
                return true
            }
        }
        return false
    }

    private fun notify(request: ServerRequest?, eventId: Int, action: (PSGameListener) -> Unit) {
        for (listener in ArrayList(collectListeners(request, eventId))) {
            (listener as? PSGameListener)?.let { DelayedRunner.post { action(it) } }
        }
    }
}
