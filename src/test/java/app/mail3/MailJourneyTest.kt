package app.mail3

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.OtherPlayer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class MailJourneyTest {

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Mail job: another player's two mails reach the open thread live; the player replies to him and deletes the thread. */
    @Test
    fun mailsOfAnotherPlayerAreReadRepliedToAndTheThreadDeleted() {
        val user = UserJourney().start()
        val anna = user.server.addAccount("MailAnna", "secret1")
        user.server.addAccount("MailBen", "secret2")
        user.logIn("MailAnna", "secret1")
        OtherPlayer(user.server, "MailBen", "secret2").use { ben ->
            ben.sendMail(anna, "Hello Anna")
            // The tab bar's mails tab (4th of 5), then the threads tab (3rd of 3).
            user.tap(user.view<View>(R.id.tabBarControl), 3.5f / 5, 0.8f)
            user.tap(user.view<View>(ResourceIds.mailsTabsIndicator), 5f / 6, 0.5f)
            user.play(1000)
            val threads = user.view<RecyclerView>(ResourceIds.threadMailsRecycler)
            user.waitFor("MailBen's thread") { threads.texts(ResourceIds.lastMessage) == listOf("Hello Anna") }
            user.tap(threads.getChildAt(0))

            val bubbles = user.view<RecyclerView>(ResourceIds.messagesList)
            user.waitFor("the thread's mail") { bubbles.texts(ResourceIds.messageText) == listOf("Hello Anna") }
            ben.sendMail(anna, "Are you there?")
            ben.sendMail(anna, "Answer me")
            user.waitFor("both new mails in the open thread") {
                bubbles.texts(ResourceIds.messageText).flatMap { it.lines() }.containsAll(listOf("Are you there?", "Answer me"))
            }

            val reply = user.view<EditText>(ResourceIds.chatEdit)
            reply.setText("Here I am")
            reply.onEditorAction(EditorInfo.IME_ACTION_SEND)
            assertEquals("Here I am", ben.receiveMail())

            user.tapText("Back")
            user.longTap(user.view<RecyclerView>(ResourceIds.threadMailsRecycler).getChildAt(0))
            user.tapText("Delete")
            user.waitFor("the thread deleted") { user.view<RecyclerView>(ResourceIds.threadMailsRecycler).childCount == 0 }
        }
    }
}
