/*
 * Checks that asking the lobby for the help section opens the help page with a filled header
 * title. The request goes through NotificationCenter, as the side menu's callers send it.
 */
package app.fragments

import android.os.Looper
import app.countries.EnumRegistry.Section
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpFragmentTest {

    /** The help page opens in the lobby's side menu with its header filled. */
    @Test
    fun helpOpensWithItsHeader() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The sub-menu notice carrying the help section is what opens the page.
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.HELP)
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one help page must be attached to the activity's fragment manager.
        val help = activity.supportFragmentManager.fragments.filterIsInstance<HelpFragment>().single()
        assertTrue(help.requireView().findViewById<TextControl>(R.id.header_title).text.isNotEmpty())
    }
}
