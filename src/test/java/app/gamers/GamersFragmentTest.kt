package app.gamers

import android.os.Looper
import app.countries.EnumRegistry.Section
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamersFragmentTest {

    /** The lobby's friends tab holds the gamers screen with its gallery, friends and ignores tabs. */
    @Test
    fun friendsTabShowsTheGamersTabs() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val gamers = activity.supportFragmentManager.fragments.filterIsInstance<GamersFragment>().single()
        val tabs = gamers.requireView().findViewById<LobbyTabsControl>(R.id.lobbyTabs)
        assertEquals(listOf(Section.GALLERY, Section.FRIENDS, Section.IGNORES), (0 until tabs.tabsCount).map { tabs.getMenuId(it) })
    }
}
