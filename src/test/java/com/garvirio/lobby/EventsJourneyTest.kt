package com.garvirio.lobby

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.core.IdRes
import app.dialogs.DialogManager
import app.util.AppHelper
import com.garvirio.game.UserJourney
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** The VIP club, the rankings and the rewards page as a new user opens them from the side menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class EventsJourneyTest {

    private val user = UserJourney()

    @Before
    fun start() {
        // A frame comes when the waits' clock reaches its vsync time, not each frame by itself: the VIP
        // badge's endless sweep asks for a frame in every frame, and one wait step would never end.
        ShadowChoreographer.setPaused(true)
        user.start()
    }

    @After
    fun close() {
        user.close()
        DialogManager.getInstance().clearAll()
    }

    /** Waits as the display runs: the window drawn at each step (a drawer's or a pager's scroll settles in its drawing). */
    private fun drawUntil(what: String, condition: () -> Boolean) = user.waitFor(what) { condition().also { if (!it) user.play(30) } }

    /** Closes what the login left on show (what's new), then opens the side menu's page of that label. */
    private fun openPage(label: String): View {
        repeat(5) { user.dialog()?.let { it.dismiss(); user.idle(300) } }
        return user.openPage(label)
    }

    /**
     * Taps the next tab's title on the indicator (three slots: the right one, or the middle one while the first
     * tab of an indicator that does not loop sits in the left one) once a tab; the texts of each tab's page once it shows them.
     */
    private fun tabs(page: View, indicator: Int, pager: Int, loops: Boolean, shown: (List<String>) -> Boolean = { true }): List<List<String>> {
        val tabs = page.findViewById<ViewPager>(pager)
        val listener = tabs as com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator.TabsListener
        // The indicator beside the pager (the club's content has its own, the page's stays hidden).
        val bar = (tabs.parent as View).findViewById<View>(indicator)
        assertTrue("the tab indicator shows", bar.width > 0 && bar.height > 0)
        var settled = true
        tabs.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) { settled = state == ViewPager.SCROLL_STATE_IDLE }
        })
        // The texts of the pager's page on show (not of the pages beside it).
        fun onShow() = user.texts((0 until tabs.childCount).map { tabs.getChildAt(it) }.firstOrNull { it.left == tabs.scrollX })
        drawUntil("tab 0") { shown(onShow()) }
        val seen = mutableListOf(onShow())
        while (listener.currentItemRounded < listener.tabsCount - 1) {
            val before = listener.currentItemRounded
            user.tap(bar, if (!loops && before == 0) 0.5f else 0.85f, 0.5f)
            drawUntil("the pager's scroll") { settled }
            assertEquals("a tap on the indicator shows the next tab", before + 1, listener.currentItemRounded)
            drawUntil("tab ${listener.currentItemRounded}") { shown(onShow()) }
            seen += onShow()
        }
        return seen
    }

    @Test
    fun vipClubTabs() {
        user.register("Vip1", "abcd1234")

        val page = openPage("CLUB VIP")
        user.screenshot("events-club")
        val club = tabs(page, IdRes.lobby_tabs_indicator, IdRes.lobby_tabs, true)
        assertTrue("no string missing in the club", club.flatten().none { it.contains("NO_STRING") })
    }

    /** Each rankings tab (league, cup, supercup, legendary spin, jackpots) lists the player from what the server recorded. */
    @Test
    fun rankings() {
        user.register("Rank1", "abcd1234")
        user.server.addRound("Rank1", 1500)
        user.server.addJackpotWin("Rank1", 1, 123456, 100)

        val page = openPage("RANKS")
        user.screenshot("events-ranks")
        val ranks = tabs(page, IdRes.lobby_tabs_indicator, IdRes.lobby_tabs_control, true) { "Rank1" in it }
        assertEquals(5, ranks.size)
        assertTrue("no string missing in the rankings", ranks.flatten().none { it.contains("NO_STRING") })
    }

    /** Every tab of the rewards page, the missions and the cups among them. */
    @Test
    fun rewards() {
        user.register("Rew1", "abcd1234")
        user.server.addRound("Rew1", 1500)

        val page = openPage("REWARDS")
        user.screenshot("events-rewards")
        val rewards = tabs(page, IdRes.lobbyTabsRewardsIndicator, IdRes.lobbyTabsControl, false)
        assertEquals(7, rewards.size)
        assertTrue("the missions of the day", AppHelper.getString("mission_incomplete") in rewards[3])
        assertTrue("the cups: first in today's league", "# 1" in rewards[4])
        assertTrue("no string missing in the rewards", rewards.flatten().none { it.contains("NO_STRING") })
    }
}
