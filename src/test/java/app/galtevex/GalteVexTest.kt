/*
 * Tests the engine without an activity, in two cases. In the first, GalteVex gets a scene and a
 * 640 by 960 size, and onSurfaceCreated then builds the scene and reports surface readiness. The
 * first child of the scene is a BigWinPanel, and the test polls it on the update thread until the
 * celebration shows its spinning coins. Every read of engine state goes through onUpdateThread, so
 * it runs on the thread that mutates the scene. The second case feeds a DraggableSprite a down,
 * some small moves and an up, and checks that this still counts as a single tap.
 */
package app.galtevex

import android.graphics.Bitmap
import app.gl.ShadowHostGles20
import game.table.GameRound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import render.GlThread
import sprites.SpinningSprite
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class GalteVexTest {

    /**
     * Writes a blank ARGB PNG of the given size under filesDir, where the engine loads its images
     * from.
     */
    private fun writePicture(name: String, width: Int, height: Int) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /** Reads on the engine's update thread, where the scene is updated. */
    private fun <T> onUpdateThread(galteVex: GalteVex, read: () -> T): T {
        // The latch carries the value back from the update thread; asserting the two second await
        // makes a stalled loop fail here instead of returning a null cast to T.
        val latch = CountDownLatch(1)
        var value: T? = null
        galteVex.runOnUpdateThread(Runnable { value = read(); latch.countDown() })
        assertTrue(latch.await(2, TimeUnit.SECONDS))
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun theSurfaceBuildsTheSceneAndTheUpdateLoopPlaysItsBigWin() {
        listOf("win_bigwin", "win_bigwin_back", "win_jackpot", "win_jackpot_back", "win_lights_1", "win_lights_2", "win_lights_3")
            .forEach { writePicture("images/$it.png", 64, 32) }
        // The coin image is written at 64 by 56, a different size from the 64 by 32 win images.
        writePicture("images/dolar_coin.png", 64, 56)
        var surfaceReady = false
        val galteVex = GalteVex(object : GalteVex.GalteVexListener {
            override fun onGameReady() {}
            override fun onSurfaceReady() { surfaceReady = true }
        })
        val scene = object : GalteVexScene(GameRound()) {
            override fun onComplete() {}
            override fun pause2() {}
        }
        galteVex.setScene(scene)
        // Sets the engine's scene size before the surface exists; the scene is built only when
        // onSurfaceCreated runs below.
        galteVex.initEngine(640f, 960f)

        // What the GL side reports once the surface exists.
        galteVex.onSurfaceCreated(GlThread())

        assertTrue(surfaceReady)
        assertTrue(scene.parent is scene.Scene)
        // Index 0 must hold the BigWinPanel; the cast fails the test if the scene adds its
        // children in another order.
        val panel = scene.getChildByIndex(0) as BigWinPanel
        // Coins count as shown only when some SpinningSprite child of the panel is visible,
        // checked on the update thread.
        fun coinsShown() = onUpdateThread(galteVex) { panel.children.any { it is SpinningSprite && it.isVisible } }
        // Before a celebration starts, no coin is visible.
        assertTrue(!coinsShown())

        scene.showBigwinCelebration(1_000_000L, 3000L)
        val deadline = System.currentTimeMillis() + 5000
        // The coins appear only after some update ticks, so the test polls every 50 ms for up to
        // five seconds, then asserts once more so a timeout fails.
        while (!coinsShown() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(coinsShown())
        // The panel still hangs under the scene after the celebration, so showing it does not move
        // the panel to another parent.
        assertSame(scene, scene.getChildByIndex(0).parent)
        // Stops the engine so its update thread does not outlive the test.
        galteVex.release()
    }

    @Test
    fun aTapThatWobblesAFewUnitsIsStillATap() {
        var taps = 0
        val region = object : region.ITextureRegion {
            override fun getWidth() = 100f
            override fun getHeight() = 100f
        }
        // The sprite is 100 by 100 at the origin, so every touch at y 50 with x 50 or 55 falls
        // inside it.
        val button = object : DraggableSprite(0f, 0f, 100f, 100f, region, render.RenderContext()) {
            override fun onTap(x: Float, y: Float) { taps++ }
        }
        // Passes the same x as both the scene event position and the local area position, with y
        // fixed at 50.
        fun touch(action: Int, x: Float) = button.onAreaTouched(input.SceneTouchEvent(x, 50f, action, 0), x, 50f)

        // A finger that rests 5 units from where it went down, reported by several move events.
        touch(input.PointerEvent.ACTION_DOWN, 50f)
        // Five moves to x 55 each put the finger 5 units from where it went down; none of them
        // should turn the gesture into a drag.
        repeat(5) { touch(input.PointerEvent.ACTION_MOVE, 55f) }
        touch(input.PointerEvent.ACTION_UP, 55f)

        // Exactly one onTap for the whole down, move and up sequence.
        assertEquals(1, taps)
    }
}
