package com.garvirio.casinoGame

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.net.MessageBuffer
import app.network.MessageDispatcher
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import javax.microedition.khronos.opengles.GL10

/** What the server sends to a casino table, framed as it arrives, and the table a test sits at. */
object CasinoTables {

    fun receive(write: (MessageBuffer) -> Unit) {
        val out = MessageBuffer { _, _ -> }
        out.resetBuffers()
        write(out)
        out.flushWrite()
        out.flipWrite()
        val bytes = ByteArray(out.writeBuffer.remaining()).also { out.writeBuffer.get(it) }
        val input = MessageBuffer(MessageDispatcher.getInstance())
        input.resetBuffers()
        input.readBuffer.put(bytes)
        input.flipRead()
        input.parseAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The lobby lists the game's room and the server seats the player there: the table's wid. */
    fun sitAt(game: EnumRegistry.GameId): Long {
        val room = TicketInfo().apply { setTicket(game.getId().toLong(), 2L); setLevel(10L) }
        GameManager2.getInstance().getGamesManager().setGameRooms(game, arrayListOf(room))
        GameManager2.getInstance().getGamesManager().setCurrentState(game)
        (GameManager2.getActiveMode() as BaseGameManager).onS_CMD_CONNECT_OK(room.ticketId, EnumRegistry.TableMode.NORMAL, null)
        return room.ticketId
    }

    /** What the device's GL thread reports once the game screens' scene host has its surface: the scene loads and the screen starts. */
    fun surfaceCreated(activity: Activity) {
        listOf("win_bigwin", "win_bigwin_back", "win_jackpot", "win_jackpot_back", "win_lights_1", "win_lights_2", "win_lights_3", "dolar_coin")
            .forEach { name ->
                val file = File(activity.filesDir, "images/$name.png")
                file.parentFile!!.mkdirs()
                file.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        val content = activity.findViewById<GlSurfaceContainer>(com.garvirio.game.R.id.ae_content)
        val renderer = GlSurfaceContainer::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(content) as GlRenderer
        renderer.onSurfaceCreated(null as GL10?, null)
        renderer.onSurfaceChanged(null, 640, 960)
    }

    /** Lets the main looper and the engine's thread run until the condition holds (or 10 s pass). */
    fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return condition()
    }
}
