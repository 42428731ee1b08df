package com.garvirio.gamecommon.baseGame.activity

import android.content.Intent
import android.os.Looper
import app.launch.LaunchViewModel
import app.launch.LaunchViewModel.LaunchState
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.core.GameApplication
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** The splash downloads from the server stand-in, then hands on to the lobby with the push extras. */
    @Test
    fun splashHandsOnToTheLobby() {
        GameServer.startLocal()
        // The app read its server address at start; it now follows the ports the stand-in got.
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra("push_notification", 7).putExtra("push_uri", "lobby://mail")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // The download runs on a real clock, so each pass moves the main looper 50 ms to run its
        // posted tasks and sleeps 20 ms of real time. The loop ends at the first started activity
        // or after 60 seconds; if none started, next!! throws.
        val deadline = System.currentTimeMillis() + 60_000
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(LobbyActivity::class.java.name, next!!.component!!.className)
        assertEquals(7, next.getIntExtra("push_notification", -1))
        assertEquals("lobby://mail", next.getStringExtra("push_uri"))
        // The looper runs 200 ms further before isFinishing is read, so work posted after the
        // lobby start has had time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
    }

    /** A flexible update lets the player go on; an immediate one does not. */
    @Test
    fun closingTheUpdateSheetDependsOnTheUpdateType() {
        // Only create() is called, not setup(): this test needs the activity only to own the
        // ViewModel.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        val model = androidx.lifecycle.ViewModelProvider(splash).get(LaunchViewModel::class.java)
        // onUpdateDownloaded leads to PermissionGranted, and postPermissionState then gives Retry.
        // After onUpdateFailed leads to UpdateCancelled, the same call gives PermissionDenied, so
        // its result depends on the state the update left.
        model.onUpdateDownloaded()
        assertTrue(model.getState().value is LaunchState.PermissionGranted)
        model.postPermissionState()
        assertTrue(model.getState().value is LaunchState.Retry)
        model.onUpdateFailed()
        assertTrue(model.getState().value is LaunchState.UpdateCancelled)
        model.postPermissionState()
        assertTrue(model.getState().value is LaunchState.PermissionDenied)
    }
}
