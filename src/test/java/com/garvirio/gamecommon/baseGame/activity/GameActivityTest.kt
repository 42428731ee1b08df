package com.garvirio.gamecommon.baseGame.activity

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.core.GameApplication
import app.core.IdRes
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    /**
     * The activity's AuthViewModel comes from the component graph; the activity opens the server
     * connection, and on a new device the server's welcome brings the first login screen.
     */
    @Test
    fun welcomeOfTheServerShowsTheFirstLoginScreen() {
        // The app read its server address before the stand-in got its ports.
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        assertSame(activity.authViewModel, ViewModelProvider(activity).get(AuthViewModel::class.java))
        val host = activity.findViewById<View>(IdRes.authNavHost)
        val deadline = System.currentTimeMillis() + 30_000
        while (Navigation.findNavController(host).currentDestination!!.id != R.id.first_login && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(R.id.first_login, Navigation.findNavController(host).currentDestination!!.id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, host.visibility)
    }
}
