package com.garvirio.lobby

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.gl.ShadowHostGles20
import app.resources2.ResourceIds
import carousel.CarouselAdapter
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import javax.microedition.khronos.opengles.GL10

/**
 * From a game tile to a table and back, as a new user goes: the tile's game files come in, its
 * rooms list their bets, a room's table opens with readable controls, money is paid in from it,
 * and the lobby icon leaves it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN, shadows = [ShadowHostGles20::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameTablesJourneyTest {

    private fun UserJourney.tapTile(game: GameId) {
        val carousel = view<RecyclerView>(IdRes.lobby_games_list)
        val adapter = carousel.adapter as CarouselAdapter
        val position = (0 until adapter.itemCount).first { adapter.getGameIdAt(it) == game }
        carousel.scrollToPosition(position)
        idle(200)
        tap(carousel.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(ResourceIds.clickableLayer))
    }


    private fun UserJourney.table() = (activity as GameActivity).getStackFragment()

    /** What a device's GL thread reports once the scene's surface exists. */
    private fun UserJourney.surfaceCreated() {
        val surface = find<GlSurfaceContainer>(R.id.ae_content) ?: return
        val renderer = GlSurfaceContainer::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(surface) as GlRenderer
        renderer.onSurfaceCreated(null as GL10?, null)
        renderer.onSurfaceChanged(null, 640, 960)
    }

    private fun UserJourney.playAt(game: GameId) {
        tapTile(game)
        waitFor("the rooms of $game", 30_000) { find<ListView>(IdRes.listView)?.childCount == 3 }
        val rows = view<ListView>(IdRes.listView)
        assertEquals(listOf("10$", "100$", "1.000$"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.room_bet).text.toString() })
        tap(rows.getChildAt(0))
        waitFor("the table of $game") { table()?.view != null }
        surfaceCreated()
        idle(500)
        screenshot("table-$game")
        // The control bar's buttons carry words, not their ids' names.
        val tableButton = table()!!.requireView().findViewById<TextView>(R.id.tableButton)
        println("DIAG $game tableButton=${tableButton?.text} shown=${tableButton?.isShown} tippet=${find<View>(IdRes.textControl_payIn) != null} clubLogo=${find<View>(R.id.clubLogo) != null}")
        assertEquals("table", tableButton.text.toString().lowercase())

        // The table's pay-in label opens the pay-in; 500 of the player's money goes onto the table.
        tap(IdRes.textControl_payIn)
        type(IdRes.cashEdit, "500")
        tap(IdRes.payInButton)
        val manager = GameManager2.getInstance().engine.currentGameManager!!
        waitFor("the money paid in at $game") { manager.gameModel?.paidAmount == 500L }

        tap(R.id.clubLogo)
        waitFor("the lobby after $game") { table() == null }
    }

    @Test
    fun aGameTileLeadsToItsRoomsATableWithMoneyPaidInAndBack() {
        val user = UserJourney().start()
        user.register("TableAnn", "abcd1234")
        val failed = mutableListOf<String>()
        for (game in listOf(GameId.ROULETTE, GameId.JBSH, GameId.VIDEO_POKER, GameId.VIDEO_POKER_2, GameId.MAGIC_ENERGY, GameId.VIKING_CHESTS, GameId.MAHJONG, GameId.GRAND_SPHINX)) {
            try { user.playAt(game) } catch (e: Throwable) { failed += "$game: $e"; println("DIAG FAIL $game"); e.printStackTrace(System.out); user.screenshot("fail-$game"); user.activity.onBackPressed(); user.idle(1000); user.activity.onBackPressed(); user.idle(1000) }
        }
        assertEquals(emptyList<String>(), failed)
    }
}
