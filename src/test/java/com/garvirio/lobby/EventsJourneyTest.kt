package com.garvirio.lobby

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.IdRes
import app.dialogs.DialogManager
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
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

/** The VIP club and the rankings as a new user opens them from the side menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class EventsJourneyTest {

    private val user = UserJourney()
    private val sideMenu get() = user.activity.findViewById<SideMenuLayout>(IdRes.sideMenuLayout)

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

    /** The texts on show in the view's tree that lie on the screen (not a pager's pages beside it). */
    private fun texts(v: View?): List<String> = when {
        v == null || !v.isShown || !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    /** Waits as the display runs: the window drawn at each step (a drawer's or a pager's scroll settles in its drawing). */
    private fun drawUntil(what: String, condition: () -> Boolean) = user.waitFor(what) { condition().also { if (!it) draw(30) } }

    /** Draws as the display does: a frame's drawing time is the clock's (view animations run on it; a draw by hand keeps the last frame's). */
    private fun draw(millis: Long) {
        val end = System.currentTimeMillis() + millis
        val info = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(user.activity.window.decorView)
        val time = info.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        do { time.setLong(info, android.os.SystemClock.uptimeMillis()); user.play(30) } while (System.currentTimeMillis() < end)
    }

    /** The dialog on show, or null. */
    private fun dialog(): Dialog? {
        val host = (user.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DialogManager") as? DialogFragment
        return host?.dialog?.takeIf { it.isShowing }
    }

    /** Closes what the login left on show (what's new). */
    private fun closeDialogs() {
        repeat(5) { dialog()?.let { it.dismiss(); user.idle(300) } }
    }

    /** The side page on show, or null. */
    private fun page(): View? {
        val container = user.activity.findViewById<ViewGroup>(IdRes.sub_menu_container)
        return if (container.childCount > 0) container.getChildAt(container.childCount - 1) else null
    }

    /** The side menu (the tab bar's first tab), then its row of that label, scrolled to if below. */
    private fun openPage(label: String): View {
        closeDialogs()
        if (!sideMenu.isDrawerOpen()) { user.tap(user.view<TabBarControl>(IdRes.tabBarControl), 0.1f, 0.8f); draw(400) }
        drawUntil("the side menu") { sideMenu.isDrawerOpen() }
        val list = user.view<RecyclerView>(IdRes.side_menu_list)
        val titles = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(IdRes.menu_item_title) } }
        if (titles().none { it.isShown && it.text.toString().equals(label, true) }) { list.scrollToPosition(list.adapter!!.itemCount - 1); draw(300) }
        user.tap(titles().first { it.isShown && it.text.toString().equals(label, true) }.parent as View); draw(400)
        drawUntil("the page $label") { page()?.isShown == true && !sideMenu.isDrawerOpen() }
        draw(1500)
        return page()!!
    }

    /**
     * Taps the next tab's title on the indicator (three slots: the right one, or the middle one while the first
     * tab of an indicator that does not loop sits in the left one) once a tab; each tab's texts once it shows them.
     */
    private fun tabs(page: View, indicator: Int, pager: Int, loops: Boolean, shown: (Int) -> Boolean = { true }): List<List<String>> {
        val tabs = page.findViewById<ViewPager>(pager)
        val listener = tabs as com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator.TabsListener
        // The indicator beside the pager (the club's content has its own, the page's stays hidden).
        val bar = (tabs.parent as View).findViewById<View>(indicator)
        assertTrue("the tab indicator shows", bar.width > 0 && bar.height > 0)
        var settled = true
        tabs.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) { settled = state == ViewPager.SCROLL_STATE_IDLE }
        })
        drawUntil("tab 0") { shown(0) }
        val seen = mutableListOf(texts(page))
        while (listener.currentItemRounded < listener.tabsCount - 1) {
            val before = listener.currentItemRounded
            user.tap(bar, if (!loops && before == 0) 0.5f else 0.85f, 0.5f)
            drawUntil("the pager's scroll") { settled }
            assertEquals("a tap on the indicator shows the next tab", before + 1, listener.currentItemRounded)
            drawUntil("tab ${listener.currentItemRounded}") { shown(listener.currentItemRounded) }
            seen += texts(page)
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
        val ranks = tabs(page, IdRes.lobby_tabs_indicator, IdRes.lobby_tabs_control, true) { texts(page).contains("Rank1") }
        assertEquals(5, ranks.size)
        assertTrue("no string missing in the rankings", ranks.flatten().none { it.contains("NO_STRING") })
    }
}
