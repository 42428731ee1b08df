package app.lobby.settings

import android.os.Looper
import app.countries.EnumRegistry.Section
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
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
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.SETTINGS_NOTIFICATIONS)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().size)
    }
}
