package com.garvirio.casinoGame

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.countries.EnumRegistry
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.gl.ShadowHostGles20
import app.util.AssetFiles
import com.garvirio.casinoGame.CasinoTables.receive
import com.garvirio.casinoGame.RouletteLayout.BetArea
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** Roulette: the table's history opens its screen over the lobby; a chip tapped on the bet table is spun, and the screen pays the wheel's number by the table's rules. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHostGles20::class])
class RouletteGameTest {

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T {
        var type: Class<*> = owner.javaClass
        while (type.declaredFields.none { it.name == name }) type = type.superclass
        return type.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T
    }

    @Test
    fun aChipTappedOnTheTableIsSpunAndPaidByTheTable() {
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        AssetFiles.copyAssetsToFiles("images")  // as the app's start (ResourcePreparer) does
        AssetFiles.copyAssetsToFiles("sounds")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }  // the device reads each sound's length
        RTGameManager.initializeModule()
        val state = RouletteHelper.getInstance()
        val wid = CasinoTables.sitAt(EnumRegistry.GameId.ROULETTE)
        // N_CMD_GAME_INFO (no numbers yet), then N_CMD_GAME_HISTORY (jackpot level 0): the screen opens.
        receive { b -> b.writeCompactInt(4).writeUnsignedInt(wid).writeLong(5000L).writeChar(0.toChar()) }
        receive { b -> b.writeCompactInt(13).writeUnsignedInt(wid).writeLong(5000L).writeChar(0.toChar()).writeInt(0).writeLong(0L) }
        assertTrue(CasinoTables.waitFor { lobby.supportFragmentManager.fragments.any { it is RouletteGameFragment } })
        CasinoTables.surfaceCreated(lobby)
        // N_CMD_GAME_STATUS, BET_READY: 1000 in the game.
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(0.toChar()).writeLong(1000L).writeLong(0L) }
        val screen = lobby.supportFragmentManager.fragments.filterIsInstance<RouletteGameFragment>().single()
        val scene = field<RouletteScreen>(screen, "controller")
        assertTrue(CasinoTables.waitFor { field<BetTablePicker?>(scene, "betBoard") != null })
        val board = field<BetTablePicker>(scene, "betBoard")

        // A tap on 17 of the bet table, through the scene's surface.
        val content = lobby.findViewById<GlSurfaceContainer>(com.garvirio.game.R.id.ae_content)
        val camera = field<engine.GameHost>(field<GlRenderer>(content, "renderer"), "host").getCamera()
        val at = board.localToScene(board.width * BetArea.SYMBOL_17.centerX, board.height * (1 - BetArea.SYMBOL_17.centerY))
        val w = if (content.width > 0) content.width else camera.getSurfaceWidth()
        val h = if (content.height > 0) content.height else camera.getSurfaceHeight()
        val x = (at[0] - camera.getXMin()) / camera.getSceneWidth() * w
        val y = (1 - (at[1] - camera.getYMin()) / camera.getSceneHeight()) * h
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            content.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
        }
        assertTrue(CasinoTables.waitFor { state.payouts.keys == setOf(BetArea.SYMBOL_17) })
        val chip = state.payouts[BetArea.SYMBOL_17]!!

        // Start sends the table's bets.
        val start = screen.requireView().findViewById<View>(R.id.startButton)
        start.performClick()
        assertEquals(mapOf(BetArea.SYMBOL_17 to chip), state.bets)
        assertTrue(!start.isEnabled)

        // N_CMD_GAME_STATUS, SPIN_DONE: the wheel stops at 17 with the bet and the win, then GAME_END.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(1000L - chip).writeLong(0L)
                .writeChar(17.toChar()).writeShort(1).writeByte(BetArea.SYMBOL_17.ordinal.toShort()).writeLong(chip)
                .writeChar(0.toChar()).writeInt(0).writeVarLong(36 * chip)
        }
        // The screen settles it by the table's rules: a straight-up pays 36 chips.
        CasinoTables.waitFor { state.pendingBets.isNotEmpty() }
        assertEquals(mapOf(BetArea.SYMBOL_17 to 36 * chip), state.pendingBets)
        receive { b -> b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(2.toChar()).writeLong(1000L - chip).writeLong(0L).writeVarLong(36 * chip) }

        // The wheel turns, the ball lands and the number is called: the marker stands on 17 and betting is open again.
        val paid = { start.isEnabled && field<scene.Layer>(board, "marker").isAttached }
        assertTrue((1..2).any { CasinoTables.waitFor(paid) })
    }
}
