package app.mail

import app.core.GameManager2
import app.countries.EnumRegistry
import app.player.MessageRecord
import app.player.PlayerData
import game.network.request.SendMailRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailManagerTest {

    /** The server's answer to a sent mail (847) puts that mail first in the other player's thread. */
    @Test
    fun sentMailLeadsItsThread() {
        // A new app process: the mail manager is made anew with this app's managers.
        MailManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        GameManager2.getInstance().socialManager.updatePlayer(PlayerData(42L, "Ann", EnumRegistry.VipLevel.HIDDEN, 0L, 0L))
        val mails = MailManager.getInstance()

        mails.onS_CMD_SEND_MAIL_RESULT(SendMailRequest(42L, "hello", EnumRegistry.MessageKind.SENT_MESSAGE.code), 7L)

        val first = mails.getMails(42L)[0] as MessageRecord
        assertEquals(7L, first.messageId)
        assertEquals("hello", first.body)
    }
}
