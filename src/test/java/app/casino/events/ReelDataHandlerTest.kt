/*
 * Checks that a game-info frame for a registered slot game reaches that game's reel listener as a
 * 5 x 27 grid. The test registers a ReelDataHandler and a listener under the same game id, then
 * encodes the frame with one MessageBuffer. A second MessageBuffer, wired to the dispatcher,
 * parses those bytes. The main looper is then drained, and the strings the listener recorded are
 * compared.
 */
package app.casino.events

import android.os.Looper
import app.net.MessageBuffer
import app.network.MessageDispatcher
import app.util.IdCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The slot handler that JBSHGameManager registers for its game: MessageDispatcher picks it by the
 * game id inside the frame's wid, and N_CMD_GAME_INFO (4) is routed to handleReelGrid, which hands
 * the 5 x 27 reel grid to the game's ExtendedReelListener on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class ReelDataHandlerTest {

    /**
     * Each callback appends one line here, so the assertion also proves that only onReelGrid
     * fired, and only once.
     */
    private val heard = ArrayList<String>()
    private val listener = object : ExtendedReelListener {
        override fun onFeatureTrigger(serverTime: Long, multiplier: Char, jackpotValue: Long, wid: Long, pokerGameState: Int, term: Long,
                                      bonusState: CharArray, lastPokerRateNumHand: Char, pokerCombinationIdx: Char, serverOriginalReel: LongArray,
                                      tier: Char, initialJackpotFactor: Int, lastPokerOutcome: Long) {
            heard.add("feature")
        }

        override fun onReelGrid(serverTime: Long, wannaInvest: Long, reelStops: Array<CharArray>) {
            // Records both header values, the grid's shape and one cell's code, so a shifted read
            // changes the recorded line.
            heard.add("grid $serverTime $wannaInvest ${reelStops.size}x${reelStops[0].size} ${reelStops[2][1].code}")
        }

        override fun onBonusState(serverTime: Long, globalValueMStateNumHand: Long, lastPokerWannaInvest: Int, bonusState: CharArray,
                                  bonusArray: LongArray, originalServerArray: CharArray, serverArray: Int, lastAutoHold: Int) {
            heard.add("bonus")
        }
    }

    @Test
    fun gameInfoReachesTheListenerAsAReelGrid() {
        val dispatcher = MessageDispatcher.getInstance()
        dispatcher.registerProcessor(1L, ReelDataHandler())
        // The listener is keyed by command 4 and game id 1, the same game id the handler was
        // registered under.
        dispatcher.registerListener(4, 1L, listener)
        // The frame's wid carries game id 1, which is how the dispatcher picks the handler
        // registered above.
        val wid = IdCodec.composeId(1L, 5L)
        // A buffer used only for encoding, so its message callback does nothing.
        val out = MessageBuffer { _, _ -> }
        out.resetBuffers()
        // Command 4, the wid, 1500, then a count of 135 cells (5 reels x 27). The expected line
        // shows the listener receiving the wid as serverTime and 1500 as wannaInvest.
        out.writeCompactInt(4).writeUnsignedInt(wid).writeLong(1500L).writeVarint(135)
        // Cell i holds i % 9, so each position's value can be worked out from its index.
        for (i in 0 until 135) out.writeByte((i % 9).toShort())
        out.flushWrite()
        out.flipWrite()
        // Copies the encoded bytes out, so they can be fed into a buffer whose callback goes to
        // the dispatcher.
        val bytes = ByteArray(out.writeBuffer.remaining()).also { out.writeBuffer.get(it) }

        val input = MessageBuffer(dispatcher)
        input.resetBuffers()
        input.readBuffer.put(bytes)
        input.flipRead()
        input.parseAll()
        // Runs the work posted to the main thread, where the listener is called, before the
        // assertion checks it.
        shadowOf(Looper.getMainLooper()).idle()

        // Reel 2, position 1 is byte 2 * 27 + 1 = 55, which holds 55 % 9 = 1.
        assertEquals(listOf("grid $wid 1500 5x27 1"), heard)
    }
}
