package com.garvirio.gamecommon.premiumSpin

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.Section
import app.network.AuthResult
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.util.Config
import com.garvirio.lobby.LobbyActivity
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Premium spin job: the side menu's row joins the spin's table, GameActivity opens its screen, which spins to the win. */
@RunWith(RobolectricTestRunner::class)
class PSGameActivityTest {

    private val dispatcher = MessageDispatcher.getInstance()
    private val server = GameServer.startLocal()
    private var welcome = -1
    private var loggedIn = false
    private val listener = object : ServerCommandListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_AUTH_CONNECT_OK(authResult: AuthResult, playerId: Long, playerName: String, serverVersion: Long, hash: Long) {
            loggedIn = true
        }
    }

    /** Runs the main looper by time until [condition] holds; the wheels turn by the wall clock. */
    private fun runUntil(steps: Int = 400, condition: () -> Boolean) {
        var step = 0
        val deadline = System.currentTimeMillis() + 90_000
        while (!condition() && step++ < steps && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun theSideMenusPremiumSpinJoinsItsTableAndItsScreenSpinsToTheWin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        runUntil { welcome != -1 }
        server.addAccount("SpinBea", "secret")
        dispatcher.sendRequest(LoginRequest("SpinBea", AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        runUntil { loggedIn }
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()

        lobby.setItemSelected(Section.ENTER_PREMIUM_SPIN)
        var started: Intent? = null
        runUntil { started = shadowOf(lobby).nextStartedActivity?.takeIf { it.component?.className == PSGameActivity::class.java.name } ?: started; started != null }
        assertNotNull(started)

        // A spinning wheel's animation never ends by itself: frames come only as the looper's clock is moved on.
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(PSGameActivity::class.java, started).setup().get()
        val model = (GameManager2.getInstance().engine.currentManager as PSGameManager).gameModel.getWrappedModel() as SpinConfig
        val win = screen.findViewById<PSWinView>(IdRes.ps_win_view)
        // The spin starts 2 s after the screen shows; the player stops each wheel it reaches with the stop button.
        val stop = screen.findViewById<View>(IdRes.ps_stop_button)
        runUntil(4000) {
            if (stop.visibility == View.VISIBLE && model.status == '\u0001') stop.performClick()
            win.visibility == View.VISIBLE
        }

        assertEquals(View.VISIBLE, win.visibility)
        assertTrue(model.winAmount > 0)
        assertEquals(model.winAmount, win.findViewById<AmountTextView>(IdRes.winAmount).cash)
    }
}
