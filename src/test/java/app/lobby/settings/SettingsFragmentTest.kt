package app.lobby.settings

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry.Section
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /** A page asking for the notification settings opens the settings screen in the lobby's side menu. */
    @Test
    fun notificationSettingsOpenInTheSideMenu() {
        // The settings are the logged-in player's, kept under the nick.
        GameManager2.getInstance().socialManager.getLocalPlayer().setNick("Ann")
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.SETTINGS_NOTIFICATIONS)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().view)
    }
}
