/*
 * Drives the game scene host inside a Robolectric GameActivity: it writes the win images the scene
 * needs, starts a local GameServer and reloads the app config so the config points at it, then
 * builds the activity. The scene is bound and loaded through the activity's host before any
 * surface exists. The test then calls the GL surface callbacks by hand, because Robolectric runs
 * no GL thread. Latches record when the listener hears the scene finish and when the update loop
 * first ticks. A last runnable confirms that work posted to the host runs on the thread named
 * UpdateThread.
 */
package app.galtevex

import android.graphics.Bitmap
import android.os.Looper
import app.core.GameApplication
import app.gl.GlSurfaceContainer
import app.gl.ShadowHostGles20
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import game.table.GameRound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.GameServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10

/** The game screens' scene host: GameActivity adds it, the scene is loaded, and its view's GL surface starts the engine. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class GalteVexFragmentTest {

    @Test
    fun theHostsSurfaceStartsTheLoadedSceneAndTellsTheScreen() {
        listOf("win_bigwin", "win_bigwin_back", "win_jackpot", "win_jackpot_back", "win_lights_1", "win_lights_2", "win_lights_3", "dolar_coin")
            .forEach { name ->
                val file = File(RuntimeEnvironment.getApplication().filesDir, "images/$name.png")
                // The images directory under filesDir may not exist on a fresh Robolectric app, so
                // it is created before each PNG is written.
                file.parentFile!!.mkdirs()
                file.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        // setup() takes the activity through create, start and resume, so its views, including the
        // GL container, exist before the host is used.
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val finished = CountDownLatch(1)
        val updated = CountDownLatch(1)
        // Each latch opens once: updated opens on the first updateGame call, and super keeps the
        // scene's own update running.
        val scene = object : GalteVexScene(GameRound()) {
            override fun onComplete() {}
            override fun pause2() {}
            override fun updateGame(delta: Float) {
                super.updateGame(delta)
                updated.countDown()
            }
        }

        // As BaseGameScreenFragment.initGameScene does it, in the screen's own transaction: the host's view comes later.
        val host = activity.getSceneHost()
        // The scale factor 1.5 that this listener returns is the ratio the assertion on the scene
        // size checks below.
        host.bindListener(object : BaseGameFragment.SceneListener {
            override fun getScaleFactor() = 1.5f
            override fun onSceneFinished() = finished.countDown()
        })
        host.loadScene(scene)
        // Runs the fragment transaction that loadScene queued, so the host's view and its GL
        // container are attached before the surface callbacks are called.
        shadowOf(Looper.getMainLooper()).idle()

        // What the view's GL thread reports once its surface exists.
        val content = activity.findViewById<GlSurfaceContainer>(R.id.ae_content)
        // The renderer is a private field, so reflection reads it and the test can call the
        // surface callbacks that a real GL thread would call.
        val renderer = GlSurfaceContainer::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(content) as app.gl.GlRenderer
        // Null GL10 and config are passed because Robolectric has no GL; ShadowHostGles20 answers
        // the texture size query made while the scene is built.
        renderer.onSurfaceCreated(null as GL10?, null)
        renderer.onSurfaceChanged(null, 640, 960)

        // Once the surface exists the loaded scene has been attached under a parent of type Scene.
        assertTrue(scene.parent is scene.Scene)
        // A 640 by 960 surface gives a height equal to the width times 1.5, the same figure as the
        // listener's getScaleFactor.
        assertEquals(scene.sceneWidth * 1.5f, scene.sceneHeight)
        // Both waits are capped at two seconds, so a scene that never finishes or never updates
        // fails the test and does not hang it.
        assertTrue(finished.await(2, TimeUnit.SECONDS))
        assertTrue(updated.await(2, TimeUnit.SECONDS))
        val thread = CountDownLatch(1)
        // The runnable counts down only when it really runs on the thread named UpdateThread, so a
        // run on any other thread leaves the latch shut and the await fails.
        host.runOnUpdateThread(Runnable { if (Thread.currentThread().name == "UpdateThread") thread.countDown() })
        assertTrue(thread.await(2, TimeUnit.SECONDS))
    }
}
