package com.garvirio.lobby

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.evtatra.OverlayIds
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.gl.ShadowHostGles20
import app.resources2.ResourceIds
import carousel.CarouselAdapter
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.GameServer
import javax.microedition.khronos.opengles.GL10

/**
 * From a game tile to a table and back, as a new user goes, for one game of each kind the lobby
 * lists: the tile's rooms list their bets, a room's table opens with readable controls, money
 * goes onto it, and its lobby icon leaves it again.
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

    private fun UserJourney.table() = (activity as? GameActivity)?.getStackFragment()

    /** What a device's GL thread reports once the scene's surface exists. */
    private fun UserJourney.surfaceCreated() {
        val surface = find<GlSurfaceContainer>(R.id.ae_content) ?: return
        val renderer = GlSurfaceContainer::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(surface) as GlRenderer
        renderer.onSurfaceCreated(null as GL10?, null)
        renderer.onSurfaceChanged(null, 640, 960)
    }

    private fun texts(view: View?): List<String> = if (view == null || !view.isShown) emptyList()
        else listOfNotNull((view as? TextView)?.text?.toString()) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    private val seated = GameServer::class.java.getDeclaredMethod("seatedPlayers").apply { isAccessible = true }

    /**
     * The tile, its rooms with their bets, the first room's table with readable controls; Start
     * with no money on the table opens the pay-in, which offers all the player's money (what an
     * earlier table held came back when it was left) and moves 500 onto the table; the club table
     * takes its room's bet from a seat the player sits at. The table's lobby icon leaves the room:
     * the server frees the seat (102), the table is gone and the lobby's tab bar shows again.
     */
    private fun UserJourney.playAt(game: GameId) {
        tapTile(game)
        waitFor("the rooms of $game", 30_000) { find<ListView>(IdRes.listView)?.childCount == 3 }
        val rows = view<ListView>(IdRes.listView)
        assertEquals(listOf("10$", "100$", "1.000$"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.room_bet).text.toString() })
        tap(rows.getChildAt(0))
        waitFor("the table of $game") { table()?.view != null }
        surfaceCreated()
        play(1000)
        assertEquals(1, seated.invoke(server))
        val shown = texts(table()!!.view)
        assertTrue("$game's table shows $shown", shown.none { it.contains("NO_STRING") || it.contains("Button") })

        if (game == GameId.MAHJONG) {
            tap((view<ViewGroup>(OverlayIds.gamerViewList).getChildAt(0) as ViewGroup).getChildAt(0))
            waitFor("the bet in the pot at $game") { find<TextView>(OverlayIds.amountTextView_pot)?.text?.toString() == "10$" }
        } else {
            tap(if (game == GameId.ROULETTE) R.id.startButton else R.id.autoStartStop)
            waitFor("the pay-in at $game") { find<View>(IdRes.cashEdit)?.isShown == true }
            assertEquals("10.000$", view<TextView>(IdRes.currentCash).text.toString())
            tap(IdRes.cashEdit)
            type(IdRes.cashEdit, "500")
            tap(IdRes.payInButton)
            waitFor("the money paid in at $game") { find<TextView>(R.id.t9)?.text?.toString() == "500$" }
        }

        tap(if (game == GameId.MAHJONG) OverlayIds.imageControl_gameLogoBack else R.id.clubLogo)
        waitFor("the lobby again from $game") { table() == null && find<View>(IdRes.tabBarControl) != null }
        waitFor("the seat left at $game") { seated.invoke(server) == 0 }
    }

    @Test
    fun eachKindOfGameGoesFromItsTileToATableWithMoneyPaidInAndBack() {
        val user = UserJourney().start()
        user.register("TableAnn", "abcd1234")
        // A slot, roulette, video poker, a card draw, magic energy, the chests and the club table.
        for (game in listOf(GameId.JBSH, GameId.ROULETTE, GameId.VIDEO_POKER, GameId.VIDEO_POKER_2, GameId.MAGIC_ENERGY,
                GameId.VIKING_CHESTS, GameId.MAHJONG)) {
            user.playAt(game)
        }
    }
}
