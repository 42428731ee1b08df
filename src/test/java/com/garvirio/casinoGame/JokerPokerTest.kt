package com.garvirio.casinoGame

import android.os.Looper
import app.countries.EnumRegistry
import app.net.MessageBuffer
import app.network.MessageDispatcher
import app.util.IdCodec
import com.garvirio.casinoGame.JokerPokerHands.JokerHandRank
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The card draw game (joker poker): the first draw reaches the round with its cards and hand, paid by the joker table. */
@RunWith(RobolectricTestRunner::class)
class JokerPokerTest {

    @Test
    fun theFirstDrawDealsTheCardsAndTheHandIsPaid() {
        VP2GameManager.initializeModule()
        val round = VideoPokerState.getState()
        val wid = IdCodec.composeId(EnumRegistry.GameId.VIDEO_POKER_2.getId(), 8L)
        round.setGameCode(wid)
        val cards = listOf(53, 2, 15, 28, 41)
        val packed = cards.withIndex().sumOf { (i, card) -> card.toLong() shl (i * 6) }

        // N_CMD_GAME_STATUS, FIRST_DRAW: stake 10, then the cards, nothing held, four of a kind.
        val out = MessageBuffer { _, _ -> }
        out.resetBuffers()
        out.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(10L).writeLong(1L).writeInt(2).writeVarLong(0L)
            .writeUnsignedInt(packed).writeChar(0.toChar()).writeChar(JokerHandRank.FOUR_OF_KIND.rank.toChar()).writeChar(0.toChar())
        out.flushWrite()
        out.flipWrite()
        val bytes = ByteArray(out.writeBuffer.remaining()).also { out.writeBuffer.get(it) }
        val input = MessageBuffer(MessageDispatcher.getInstance())
        input.resetBuffers()
        input.readBuffer.put(bytes)
        input.flipRead()
        input.parseAll()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(JokerHandRank.FOUR_OF_KIND, JokerHandRank.fromRank(round.holdState))
        assertEquals(cards, (0 until 5).map { VideoPokerState.getDrawnCard(it) })
        assertEquals(90.0, VideoPokerState.getHandPayout(JokerHandRank.fromRank(round.holdState), round.bet), 0.0)
    }
}
