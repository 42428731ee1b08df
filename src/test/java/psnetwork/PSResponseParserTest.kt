/*
 * Tests the premium spin parser by encoding frames with MessageBuffer, feeding them back through
 * the parser, and recording each listener callback as a string in heard. Each test registers the
 * listener under one command in listenerMap. The frame layouts written here are the ones the
 * parser is shown to decode.
 */
package psnetwork

import android.app.Application
import android.os.Looper
import app.net.MessageBuffer
import app.network.ServerCommandListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The premium spin's wheels and results, as the server sends them, reach the spin's manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PSResponseParserTest {

    private val parser = PSResponseParser()
    private val heard = ArrayList<String>()
    /**
     * The listener implements ServerCommandListener so it can sit in listenerMap, and
     * PSGameListener for the callbacks the parser makes.
     */
    private val listener = object : ServerCommandListener, PSGameListener {
        override fun onN_CMD_GAME_INFO(
            gameId: Long, jackpotValue: Long, firstWheelElements: LongArray, secondWheelElements: LongArray,
            thirdWheelElements: LongArray, jackpotPercent: Long, startWheel: Long
        ) {
            heard.add("info $gameId $jackpotValue ${firstWheelElements.toList()} ${secondWheelElements.toList()} " +
                    "${thirdWheelElements.toList()} $jackpotPercent $startWheel")
        }

        override fun onN_CMD_GAME_STATUS(
            gameId: Long, status: Char, cost: Long, winValue: Long, winWheelNumber: Short, winWheelValues: ShortArray
        ) {
            heard.add("status $gameId ${status.code} $cost $winValue $winWheelNumber ${winWheelValues.toList()}")
        }
    }

    /** Writes one frame with [fields] and hands it to the parser as its command. */
    private fun receive(command: Int, fields: (MessageBuffer) -> Unit): Boolean {
        var handled = false
        // The callback keeps handleMessage's result, so receive can report whether the parser took
        // the frame.
        val buffer = MessageBuffer { msg, frame -> handled = parser.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        buffer.writeCompactInt(command)
        fields(buffer)
        buffer.flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
        // Runs anything posted to the main looper before the caller checks heard.
        shadowOf(Looper.getMainLooper()).idle()
        return handled
    }

    @Test
    fun gameInfoGivesTheThreeWheels() {
        parser.listenerMap[4] = arrayListOf(listener)
        receive(4) { b ->
            b.writeUnsignedInt(7).writeLong(5000)
            b.writeByte(2).writeLong(10).writeLong(20)
            b.writeByte(1).writeLong(30)
            b.writeByte(3).writeLong(1).writeLong(2).writeLong(3)
            b.writeLong(15).writeByte(1)
        }
        assertEquals(listOf("info 7 5000 [10, 20] [30] [1, 2, 3] 15 1"), heard)
    }

    @Test
    fun onlyAWonStatusCarriesTheWinningWheel() {
        parser.listenerMap[3] = arrayListOf(listener)
        // Status 1 carries cost 100, win 2500, wheel number 2 and three value bytes 4, 0 and 9,
        // with no count before them.
        receive(3) { b -> b.writeUnsignedInt(7).writeByte(1).writeLong(100).writeLong(2500).writeByte(2)
            .writeByte(4).writeByte(0).writeByte(9) }
        // Status 0 ends after the win value, and the listener then gets wheel number 0 and an
        // empty array.
        receive(3) { b -> b.writeUnsignedInt(7).writeByte(0).writeLong(100).writeLong(0) }
        assertEquals(listOf("status 7 1 100 2500 2 [4, 0, 9]", "status 7 0 100 0 0 []"), heard)
    }

    @Test
    fun aCommandOfAnotherGameIsNotHandled() {
        // No listener is registered for command 5, and handleMessage answers false.
        assertFalse(receive(5) { b -> b.writeUnsignedInt(7) })
    }
}
