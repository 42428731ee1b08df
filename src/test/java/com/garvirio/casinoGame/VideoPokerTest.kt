/*
 * Checks that one server status message, written to bytes and parsed back, fills the video poker
 * round, and that the pay tables pay. The first test writes the message into an outgoing
 * MessageBuffer and copies its bytes into an incoming one bound to the MessageDispatcher. It then
 * parses them and runs the main looper before reading the round from BonusPayouts. The second test
 * checks two pay-table calls directly.
 */
package com.garvirio.casinoGame

import android.os.Looper
import app.countries.EnumRegistry
import app.net.MessageBuffer
import app.network.MessageDispatcher
import app.util.IdCodec
import com.garvirio.casinoGame.PokerHands.PokerHandRank
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Video poker: the server's first draw reaches the table's round with its cards and hand, which the pay table pays. */
@RunWith(RobolectricTestRunner::class)
class VideoPokerTest {

    @Test
    fun theFirstDrawDealsTheCardsAndTheHandIsPaid() {
        VPGameManager.initializeModule()
        val round = BonusPayouts.getState()
        // The message below carries this same wid as its table id.
        val wid = IdCodec.composeId(EnumRegistry.GameId.VIDEO_POKER.getId().toLong(), 7L)
        round.setGameCode(wid)
        val cards = listOf(1, 14, 27, 40, 12)
        // Each card takes 6 bits, card i shifted by i*6: 1 + (14 shl 6) + (27 shl 12) + (40 shl
        // 18) + (12 shl 24) = 211923841, which fits in the unsigned int the message writes.
        val packed = cards.withIndex().sumOf { (i, card) -> card.toLong() shl (i * 6) }

        // N_CMD_GAME_STATUS, FIRST_DRAW: money in game 10, then the cards, no stops, a full house.
        val out = MessageBuffer { _, _ -> }
        out.resetBuffers()
        out.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(10L).writeLong(1L).writeInt(2).writeVarLong(0L)
            .writeUnsignedInt(packed).writeChar(0.toChar()).writeChar(PokerHandRank.FULL_HOUSE.rank.toChar()).writeChar(0.toChar())
        out.flushWrite()
        out.flipWrite()
        // The bytes copied out are exactly what the write above produced, and they are parsed as
        // if the server had sent them.
        val bytes = ByteArray(out.writeBuffer.remaining()).also { out.writeBuffer.get(it) }
        val input = MessageBuffer(MessageDispatcher.getInstance())
        input.resetBuffers()
        input.readBuffer.put(bytes)
        input.flipRead()
        input.parseAll()
        // Runs whatever the parse posted to the main looper, so the asserts see the updated round.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PokerHandRank.FULL_HOUSE.rank, round.drawCount)
        // Unpacking must give back the five cards in their original order.
        assertEquals(cards, (0 until 5).map { BonusPayouts.getPayLevel(it) })
        assertEquals(200.0, BonusPayouts.getHandPayout(PokerHandRank.fromRank(round.drawCount), round.paidAmount), 0.0)
    }

    @Test
    fun theTopPayLevelPaysTheFullPayTableValue() {
        // With a bet of 10, the top pay level 5 must give the same 10000 from both pay tables.
        assertEquals(10000L, BonusPayouts.getPayout(PokerHandRank.FULL_HOUSE, 10L, 5))
        assertEquals(10000L, VideoPokerState.computePayout(JokerPokerHands.JokerHandRank.STRAIGHT_FLUSH, 10L, 5))
    }
}
