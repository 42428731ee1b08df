package app.gamers

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.countries.EnumRegistry
import app.net.MessageBuffer
import app.network.GamePacketDispatcher
import app.network.ServerRequest
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import game.network.request.PlayerSearchRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.PlayerFlagClearRequest

@RunWith(RobolectricTestRunner::class)
class GamersFragmentTest {

    /** Frames what [write] writes and reads it back through [reader], as the connection hands a reply to its request. */
    private fun receive(reader: GamePacketDispatcher, request: ServerRequest, write: MessageBuffer.() -> Unit) {
        val buffer = MessageBuffer { msg, frame -> reader.handleMessage(request, msg, frame) }
        buffer.resetBuffers()
        buffer.write()
        buffer.flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
    }

    /** A layout pass of a shown view, as the screen's next frame does it. */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The nicks the list shows once laid out. */
    private fun shownNicks(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextControl>(R.id.nickText).text.toString() }
    }

    /** Gamers job: a players page (906) and an ignore list (426) from the server show as rows of the players grid and the ignores list. */
    @Test
    fun playersAndIgnoresFromTheServerShowAsRows() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_TAB, EnumRegistry.MenuSection.FRIENDS, EnumRegistry.Section.FRIENDS)
        shadowOf(Looper.getMainLooper()).idle()
        val gamers = activity.supportFragmentManager.fragments.filterIsInstance<GamersFragment>().single()
        // The shown screen lays its three pages out, and each page asks for its list.
        layOut(gamers.requireView())
        shadowOf(Looper.getMainLooper()).idle()
        val social = GameManager2.getInstance().socialManager
        val reader = GamePacketDispatcher()

        receive(reader, PlayerSearchRequest(1, 15, "", null).apply { setListener(social) }) {
            writeCompactInt(906).writeVarLong(0).writeVarLong(2).writeVarLong(1).writeVarLong(2)
            writeUnsignedInt(501).writeVarLong(0).writeVarLong(0).writeString("Ann").writeByte(0).writeVarLong(3).writeByte(0)
            writeUnsignedInt(502).writeVarLong(0).writeVarLong(0).writeString("Bob").writeByte(0).writeVarLong(4).writeByte(0)
        }
        receive(reader, PlayerFlagClearRequest(1, 15, 1, true).apply { setListener(social) }) {
            writeCompactInt(426).writeVarLong(0).writeVarLong(1).writeVarLong(1)
            writeUnsignedInt(503).writeString("Cid").writeUnsignedInt(1_700_000_000).writeByte(0).writeByte(0).writeVarLong(5)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = gamers.requireView()
        assertEquals(listOf("Ann", "Bob"), shownNicks(root.findViewById(R.id.friendsGrid)))
        assertEquals(listOf("Cid"), shownNicks(root.findViewById(R.id.firstSectionList)))
    }
}
