package com.garvirio.gamecommon.baseGame.activity.bellaLix

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.countries.EnumRegistry.Section
import app.mail2.RewardsFragment
import app.network.AuthResult
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.rank.RankFragment
import app.resources2.ResourceIds
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsFragmentControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.Config
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.GameServer
import java.time.Duration

/** BellaLix job: a rank chest opened on the rewards' rank tab brings the server's box, and the draw screen offers it. */
@RunWith(RobolectricTestRunner::class)
class BellaLixActivityTest {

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

    private fun runUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun aRankChestOpensTheDrawWithTheServersBox() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        runUntil { welcome != -1 }
        // A new account has one box of the first level to open.
        server.addAccount("BoxBea", "secret")
        dispatcher.sendRequest(LoginRequest("BoxBea", AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        runUntil { loggedIn }
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.REWARDS)
        shadowOf(Looper.getMainLooper()).idle()
        val rewards = lobby.supportFragmentManager.fragments.filterIsInstance<RewardsFragment>().single()
        rewards.requireView().findViewById<LobbyTabsFragmentControl>(IdRes.lobbyTabsControl).setCurrentItem(2)
        shadowOf(Looper.getMainLooper()).idle()
        val rank = rewards.childFragmentManager.fragments.filterIsInstance<RankFragment>().single()
        fun chest() = rank.view?.findViewById<RecyclerView>(ResourceIds.chests)?.findViewHolderForAdapterPosition(0)
        runUntil {
            chest()?.itemView?.findViewById<TextControl>(IdRes.textControl_badge)?.text?.toString() == "1"
        }

        chest()!!.itemView.findViewById<View>(IdRes.imageControl_lootBox).performClick()
        var started: Intent? = null
        runUntil { started = shadowOf(lobby).nextStartedActivity?.takeIf { it.component?.className == BellaLixActivity::class.java.name } ?: started; started != null }
        assertNotNull(started)

        ShadowChoreographer.setPaused(true)
        val draw = Robolectric.buildActivity(BellaLixActivity::class.java, started).setup().get()
        runUntil { draw.findViewById<TextControl>(R.id.textControl_chooseCount).text.toString() == "1" }
        assertEquals("1", draw.findViewById<TextControl>(R.id.textControl_chooseCount).text.toString())
    }
}
