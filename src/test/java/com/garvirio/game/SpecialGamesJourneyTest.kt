package com.garvirio.game

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
import com.garvirio.gamecommon.premiumSpin.PSGameActivity
import com.garvirio.gamecommon.premiumSpin.PSWinView
import com.garvirio.lobby.TabBarControl
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 26's games and rewards as a new user reaches them from the lobby: one test per game. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class SpecialGamesJourneyTest {

    private val user = UserJourney().start()

    @After
    fun leave() = user.close()

    /** The shown text view with that text, e.g. a side menu row's title or a tab's. */
    private fun text(label: String): TextView? = shown(user.activity.window.decorView)
        .filterIsInstance<TextView>().firstOrNull { it.text.toString() == label }

    private fun shown(view: View): List<View> = if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /** Opens the side menu through the tab bar's first tab and taps its row of that label. */
    private fun sideMenu(label: String) {
        val sideMenu = user.activity.findViewById<SideMenuLayout>(IdRes.sideMenuLayout)
        user.waitFor("the side menu's $label") {
            if (!sideMenu.isDrawerOpen()) user.tap(user.view<TabBarControl>(IdRes.tabBarControl), 0.1f, 0.8f)
            user.play(300)
            sideMenu.isDrawerOpen() && text(label) != null
        }
        user.tap(text(label)!!.parent as View)
        user.play(500)
    }

    /** Premium spin job: two spins from the side menu, each to its win; its Stop shows only while a wheel turns. */
    @Test
    fun thePremiumSpinSpinsTwice() {
        user.register("SpinAnn", "abcd1234")
        repeat(2) { spin ->
            sideMenu("PREMIUM SPIN")
            user.waitFor("the premium spin's screen") { user.activity is PSGameActivity }
            assertNull("no Stop before the wheels turn", user.find<View>(IdRes.ps_stop_button))
            user.waitFor("the win of spin ${spin + 1}", 60_000) {
                user.find<View>(IdRes.ps_stop_button)?.let { user.tap(it) }
                user.find<PSWinView>(IdRes.ps_win_view) != null
            }
            user.tap(IdRes.ps_close_button)
            user.waitFor("the lobby after spin ${spin + 1}") { user.activity !is PSGameActivity }
        }
    }
}
