/*
 * Opens the lobby in Robolectric and shows that a mail thread opened from the mails screen lists
 * the mails the server sent for it. The MailManager singleton is cleared first so it is rebuilt
 * with this app's managers. The player and one page of mails are fed in directly, then the mails
 * fragment opens the thread. The thread's RecyclerView is measured and laid out by hand so its
 * rows are bound, and their texts are compared.
 */
package app.mail2

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.countries.EnumRegistry
import app.mail.MailManager
import app.mail3.LobbyMailsFragment
import app.player.MessageRecord
import app.player.PlayerData
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.lobby.LobbyActivity
import game.network.request.MailPageRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageThreadFragmentTest {

    /**
     * Collects fragments at every depth, because the mails and thread fragments sit inside child
     * fragment managers.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** Mail thread job: a thread opened from the mails screen shows the mails the server sent for it. */
    @Test
    fun anOpenedThreadShowsItsMails() {
        // A new app process: the mail manager is made anew with this app's managers.
        MailManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Bea's player data must be known before her thread is opened.
        GameManager2.getInstance().socialManager.updatePlayer(PlayerData(4242L, "Bea", EnumRegistry.VipLevel.HIDDEN, 0L, 0L))
        // The server's page of that thread (418 MAILS): one mail from Bea.
        val mail = MessageRecord().apply { key = 4242L; messageId = 7L; body = "hello"; type = EnumRegistry.MessageKind.RECEIVED_MESSAGE.code }
        // One page for key 4242 in the MAILS category, holding only the one mail.
        MailManager.getInstance().onS_CMD_MAILS(MailPageRequest(EnumRegistry.InboxCategory.MAILS.code, 0L, 4242L), 0, 0, 0, 0, 0, 0, 1, arrayListOf(mail))

        // Exactly one mails fragment must be present; opening by the player id 4242 adds the
        // thread fragment.
        activity.supportFragmentManager.all().filterIsInstance<LobbyMailsFragment>().single().onThreadOpened(4242L)
        shadowOf(Looper.getMainLooper()).idle()

        val thread = activity.supportFragmentManager.all().filterIsInstance<MessageThreadFragment>().single()
        val list = thread.requireView().findViewById<RecyclerView>(R.id.messagesList)
        // Robolectric does not lay out views by itself, so the list gets an exact 1080 by 1920
        // size; only then does it create and bind rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The single bound row shows the one mail's text.
        assertEquals(listOf("hello"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextControl>(R.id.messageText).text.toString() })
    }
}
