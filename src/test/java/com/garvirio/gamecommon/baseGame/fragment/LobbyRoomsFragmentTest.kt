package com.garvirio.gamecommon.baseGame.fragment

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry.GameId
import com.garvirio.lobby.LobbyActivity
import com.garvirio.lobby.LobbyFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LobbyRoomsFragmentTest {

    /** A table game's play tab starts its module, makes it the current game and opens its rooms list. */
    @Test
    fun playTabOpensTheRoomsOfThatGame() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.supportFragmentManager.fragments.filterIsInstance<LobbyFragment2>().single().onCarouselPlayTab(GameId.JBSH)
        shadowOf(Looper.getMainLooper()).idle()

        val games = GameManager2.getInstance().engine
        assertEquals(GameId.JBSH, games.idsGetCurrentState())
        assertNotNull(games.getGameComponent(GameId.JBSH.id))
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LobbyRoomsFragment>().size)
    }
}
