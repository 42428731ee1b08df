package com.garvirio.lobby

import android.os.Looper
import app.gamers.GamersFragment
import app.mail3.LobbyMailsFragment
import com.garvirio.gamecommon.baseGame.fragment.BankFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LobbyActivityTest {

    /** The lobby opens with the five tabs of its bar and the screens of its four preloaded tabs. */
    @Test
    fun lobbyOpensWithItsTabBar() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragments = activity.supportFragmentManager.fragments
        assertEquals(5, fragments.filterIsInstance<LobbyFragment>().single().tabs.size)
        assertEquals(1, fragments.filterIsInstance<LobbyMailsFragment>().size)
        assertEquals(1, fragments.filterIsInstance<BankFragment>().size)
        assertEquals(1, fragments.filterIsInstance<LobbyFragment2>().size)
        assertEquals(1, fragments.filterIsInstance<GamersFragment>().size)
    }
}
