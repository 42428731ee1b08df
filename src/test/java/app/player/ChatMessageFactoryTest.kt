package app.player

import app.countries.EnumRegistry.MessageFlag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatMessageFactoryTest {

    /** Chat job: a player's line is cut to 300 characters, other chat rows may hold up to 4000. */
    @Test
    fun onlyPlayerLinesAreCutTo300Characters() {
        val text = "a".repeat(350)
        assertEquals(300, ChatMessageFactory.typedMessage(MessageFlag.NORMAL, "", text).text.length)
        assertEquals(350, ChatMessageFactory.typedMessage(MessageFlag.CLUB, "", text).text.length)
    }
}
