/*
 * Drives the Mahjong table screen from the lobby and checks what it shows. The first test opens
 * Mahjong from the games carousel, connects it to a room and signals that the game is ready. It
 * then feeds a table-info frame to the game's own message processor and reads the seat views'
 * names. The second test builds the club overlay alone, starts its countdown, then sends a stopped
 * status and checks that the countdown view is hidden.
 */
package app.evtatra

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.GameManager2
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.net.MessageBuffer
import app.util.IdCodec
import com.brilevia.gameclub.view.SeatViewList
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import com.garvirio.lobby.LobbyGamesFragment
import app.config.ResourceManifest
import com.garvirio.gamecommon.util.ApplicationUpdater
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import seatview.SeatView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EvtaTraFragmentTest {

    /**
     * Recursively lists every fragment, including those nested in child fragment managers, since
     * the game screen is not a top-level fragment.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** Club table job: the table's info from the server shows its seats, with the seated player's nick, on the game screen. */
    @Test
    fun theTablesInfoShowsItsSeats() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        // The files manifest as the splash's update check leaves it (this lobby opens without the splash).
        ApplicationUpdater::class.java.getDeclaredField("configData").apply { isAccessible = true }.set(ApplicationUpdater.getInstance(), ResourceManifest())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Opens Mahjong the way the lobby's carousel does.
        activity.supportFragmentManager.fragments.filterIsInstance<LobbyGamesFragment>().single().onCarouselPlayTab(EnumRegistry.GameId.MAHJONG)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val game = GameManager2.getInstance().engine.getGameComponent(EnumRegistry.GameId.MAHJONG.id) as BaseGameManager
        // Table id composed from the Mahjong game id and room 4, matching the ticket registered
        // next.
        val table = IdCodec.composeId(EnumRegistry.GameId.MAHJONG.getId().toLong(), 4L)
        GameManager2.getInstance().gamesManager.setGameRooms(EnumRegistry.GameId.MAHJONG, arrayListOf(TicketInfo().apply { setTicket(EnumRegistry.GameId.MAHJONG.getId().toLong(), 4L) }))
        game.onS_CMD_CONNECT_OK(table, EnumRegistry.TableMode.NORMAL, null)
        NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_READY_TO_SHOW, EnumRegistry.GameId.MAHJONG.id.toLong())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Exactly one game screen must exist after the ready notice.
        val screen = activity.supportFragmentManager.all().filterIsInstance<EvtaTraFragment<*, *, *>>().single()

        // The table's info (4), as the server frames it, to the game's own handler: two seats, Ada on the first.
        val buffer = MessageBuffer { msg, frame -> game.msgLibProcessor.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        buffer.writeCompactInt(4)
        // The same shared layout as in ClubTableHandlerTest, with the table id as the first field.
        buffer.writeUnsignedInt(table).writeUnsignedInt(3).writeByte(2).writeLong(1000).writeString("Friday")
            .writeLong(900).writeByte(2).writeByte(1).writeByte(4).writeLong(50).writeByte(1)
            .writeUnsignedInt(30).writeByte(4).writeLong(10).writeLong(100)
        buffer.writeByte(2)
        buffer.writeByte(3).writeByte(2).writeLong(120).writeUnsignedInt(77).writeString("Ada")
        buffer.writeByte(1).writeByte(0).writeLong(0).writeUnsignedInt(0).writeString("")
        // Five bytes after the seat list, so the game's handler has its own fields to read.
        buffer.writeByte(1).writeByte(2).writeByte(3).writeByte(0).writeByte(0)
        buffer.flushWrite()
        buffer.flipWrite()
        val bytes = ByteArray(buffer.writeBuffer.remaining()).also { buffer.writeBuffer.get(it) }
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
        // Gives posted UI updates half a second of main-looper time before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val seats = screen.requireView().findViewById<SeatViewList>(OverlayIds.gamerViewList)
        // Flattens the view hierarchy depth first, so seat views nested at any depth are found.
        fun android.view.View.tree(): List<android.view.View> = listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
        val shown = seats.tree().filterIsInstance<SeatView>()
        // The empty seat shows an empty name, not a missing one.
        assertEquals(listOf("Ada", ""), shown.map { it.topText?.toString() })
    }

    /** Club table job: once the table leaves its starting state, the start countdown no longer shows on the overlay. */
    @Test
    fun theStartCountdownStaysHiddenOnceTheTableStops() {
        // The overlay is built on its own, with no game screen around it.
        val overlay = com.brilevia.gameclub.view.ClubOverlayView(org.robolectric.RuntimeEnvironment.getApplication())
        overlay.timeValidator = app.util.SyncedClock()
        // A flag timestamped five seconds ahead of server time, which the overlay receives as its
        // start countdown.
        overlay.setState(app.state.GameEvent.TimestampedFlag(app.util.FeatureFlags.serverTimeMillis() + 5000, true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        overlay.setState(app.state.GameEvent.RecentStatusLoaded(app.game.GameState.MessageType.GAME_STATUS_STOPPED))
        // Two seconds of looper time let any pending countdown update run after the stopped
        // status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(android.view.View.GONE, overlay.findViewById<android.view.View>(OverlayIds.textControlOverlayCount).visibility)
    }
}
