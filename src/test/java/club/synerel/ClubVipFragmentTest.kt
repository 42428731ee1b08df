/*
 * Drives the lobby's VIP club screen under Robolectric with the choreographer paused, so the
 * club's endless animations advance only as waitFor moves the looper clock. The first test starts
 * a local GameServer, connects the MessageDispatcher, waits for the welcome's value and logs in
 * with a password hashed against it. It then opens the club through a SHOW_SUB_MENU notice and
 * checks the VIP points and status name. The second test opens the club without a server for a
 * user of tier 2 and removes the fragment as it opens, then restores the tier and stops the
 * activity.
 */
package club.synerel

import android.content.Context
import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry.Section
import app.network.AuthResult
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.Config
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClubVipFragmentTest {

    /**
     * Stays -1 until the welcome notice arrives; its value goes into the login hash, so the login
     * waits for it.
     */
    private var welcome = -1
    private var loggedIn = false
    /**
     * This one object is both the default listener registered under 500 and the login request's
     * listener.
     */
    private val listener = object : ServerCommandListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_AUTH_CONNECT_OK(authResult: AuthResult, playerId: Long, playerName: String, serverVersion: Long, hash: Long) {
            loggedIn = true
        }
    }

    // The club's VIP badges animate for ever: frames run only as the test moves the clock on.
    private fun waitFor(condition: () -> Boolean) {
        // A 10-second wall-clock limit. If the condition never holds, the loop simply ends and the
        // assertion that follows fails.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 50 ms and sleeps 20 ms of real time, which gives
            // the server's thread time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** VIP club job: the side menu opens the club, whose status tab asks the server for the VIP info and shows it. */
    @Test
    fun theClubShowsThePlayersVipStatusFromTheServer() {
        ShadowChoreographer.setPaused(true)
        // The local server starts before the activity; its account is added only once the welcome
        // has arrived.
        val server = GameServer.startLocal()
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val dispatcher = MessageDispatcher.getInstance()
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        waitFor { welcome != -1 }
        server.addAccount("ClubAnna", "secret")
        // The password's hash is hashed again with the welcome value before it is sent.
        dispatcher.sendRequest(LoginRequest("ClubAnna", AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        waitFor { loggedIn }

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.CLUB_VIP)
        // The safe calls treat a points view that is not inflated yet as not ready.
        waitFor { activity.findViewById<AmountTextView>(R.id.currentVipPointsValue)?.text?.isNotEmpty() == true }

        assertTrue(activity.findViewById<AmountTextView>(R.id.currentVipPointsValue).text.isNotEmpty())
        val level = GameManager2.getInstance().accountsManager.getUser().vipStatus.name
        // The status name is capitalised by hand: a status named GOLD has to read "Gold".
        assertEquals(level[0] + level.substring(1).lowercase(), activity.findViewById<TextControl>(R.id.vipStatusName).text.toString())
    }

    /** VIP club job: the club of a player with two legend stars, closed as it opens (before its tabs bind, 250 ms on), closes without a crash. */
    @Test
    fun theClubClosedAsItOpensDoesNotCrash() {
        ShadowChoreographer.setPaused(true)
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup()
        val activity = lobby.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val user = GameManager2.getInstance().accountsManager.getUser()
        // Tier 2 for this test only; the finally block puts it back to 0 for later tests in the
        // process.
        user.setTier(2)
        try {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.CLUB_VIP)
            // Waits until the legend tab's view exists, then 50 ms more, so the removal comes
            // before the 250 ms point the test names.
            waitFor { activity.findViewById<android.view.View>(R.id.tab_club_synerel_legend_small) != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val club = activity.supportFragmentManager.fragments.filterIsInstance<ClubVipFragment>().single()
            // commitNow removes the fragment at once. The 300 ms that follow run past the tabs'
            // binding time, and the test passes if nothing throws and the fragment is no longer
            // added.
            activity.supportFragmentManager.beginTransaction().remove(club).commitNow()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertTrue(!club.isAdded)
        } finally {
            user.setTier(0)
            // Pausing and stopping the activity ends its lifecycle even when an assertion failed.
            lobby.pause().stop()
        }
    }
}
