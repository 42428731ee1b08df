package app.mail3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.OtherPlayer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class MailSwitchJourneyTest {

    private fun UserJourney.threads(): List<String> {
        val list = view<RecyclerView>(ResourceIds.threadMailsRecycler)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(ResourceIds.lastMessage).text.toString() }
    }

    /** Switch job: after logging out and in as another player, the mails list holds the new player's threads. */
    @Test
    fun afterSwitchingAccountTheMailsListIsTheNewPlayers() {
        val user = UserJourney().start()
        val anna = user.server.addAccount("SwitchAnna", "secret1")
        user.server.addAccount("SwitchBen", "secret2")
        val cleo = user.server.addAccount("SwitchCleo", "secret3")
        OtherPlayer(user.server, "SwitchBen", "secret2").use {
            it.sendMail(anna, "For Anna")
            it.sendMail(cleo, "For Cleo")
        }
        user.logIn("SwitchAnna", "secret1")
        val tabBar = user.view<View>(R.id.tabBarControl)
        // The mails tab (4th of 5), its threads (3rd of 3).
        user.tap(tabBar, 3.5f / 5, 0.8f)
        user.tap(user.view<View>(ResourceIds.mailsTabsIndicator), 5f / 6, 0.5f)
        user.waitFor("Anna's thread") { user.threads() == listOf("For Anna") }

        // The menu tab (1st of 5), its log-out row, then the switch-account screen's new account.
        user.tap(tabBar, 0.5f / 5, 0.8f)
        user.play(1000)
        user.tapText("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("SwitchCleo", "secret3")
        user.tap(tabBar, 3.5f / 5, 0.8f)
        user.tap(user.view<View>(ResourceIds.mailsTabsIndicator), 5f / 6, 0.5f)
        user.waitFor("Cleo's thread in Anna's place") { user.threads() == listOf("For Cleo") }
    }
}
