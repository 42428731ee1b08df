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
import server.GameServer
import javax.microedition.khronos.opengles.GL10

/**
 * From a game tile to a table, as a new user goes: the tile's game files come in, its rooms list
 * their bets, a room's table opens with readable controls, and money is paid in from it.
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

    private fun UserJourney.playAt(game: GameId) {
        tapTile(game)
        waitFor("the rooms of $game", 30_000) { find<ListView>(IdRes.listView)?.childCount == 3 }
        val rows = view<ListView>(IdRes.listView)
        assertEquals(listOf("10$", "100$", "1.000$"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.room_bet).text.toString() })
        tap(rows.getChildAt(0))
        waitFor("the table of $game") { table()?.view != null }
        surfaceCreated()
        play(1500)
        // The control bar lies along the bottom, clear of the menu, and its buttons carry words.
        assertEquals("TABLE", view<TextView>(R.id.tableButton).text.toString())

        // Start with no money on the table opens the pay-in; 500 of the player's money goes onto it.
        tap(R.id.autoStartStop)
        tap(IdRes.cashEdit)
        type(IdRes.cashEdit, "500")
        tap(IdRes.payInButton)
        waitFor("the money paid in at $game") { find<TextView>(R.id.t9)?.text?.toString() == "500$" }
    }

    @Test
    fun aGameTileLeadsToItsRoomsAndATableWithMoneyPaidIn() {
        val user = UserJourney().start()
        user.register("TableAnn", "abcd1234")
        user.playAt(GameId.VIDEO_POKER)

        // The table's lobby icon leaves the room: the server frees the seat (102), the table is gone
        // and the lobby's tab bar shows again.
        val seated = GameServer::class.java.getDeclaredMethod("seatedPlayers").apply { isAccessible = true }
        assertEquals(1, seated.invoke(user.server))
        user.tap(R.id.clubLogo)
        user.waitFor("the lobby again") { user.table() == null && user.find<View>(IdRes.tabBarControl) != null }
        user.waitFor("the seat left") { seated.invoke(user.server) == 0 }
    }
}
