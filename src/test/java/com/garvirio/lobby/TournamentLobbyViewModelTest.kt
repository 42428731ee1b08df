/*
 * Drives the lobby's tournaments list end to end: a real LobbyActivity is built, and its view
 * model is registered with a GamePacketDispatcher for command 455. A page encoded with
 * MessageBuffer is then parsed back as if the server had sent it, and the test checks which
 * tournaments the view model keeps and in what order.
 */
package com.garvirio.lobby

import android.os.Looper
import app.net.MessageBuffer
import app.network.GamePacketDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TournamentLobbyViewModelTest {

    /** Writes one tournament of a 455 page: id, state, visibility, name, times, money, VIP, players. */
    private fun MessageBuffer.tournament(id: Long, state: Int, name: String, start: Long) {
        // Only id, state, name and start vary between calls, and every other field is a fixed
        // value, so the result depends on state and start alone.
        writeUnsignedInt(id).writeByte(state.toShort()).writeByte(1).writeString(name).writeByte(0)
            .writeUnsignedInt(start).writeUnsignedInt(600).writeUnsignedInt(1).writeByte(0)
            .writeVarLong(1000).writeVarLong(50000).writeByte(1)
            .writeUnsignedShort(3).writeUnsignedShort(2).writeUnsignedShort(50).writeUnsignedShort(0)
    }

    /** Tournaments list job: a page from the server lists the live tournaments, running first, then by start. */
    @Test
    fun tournamentsPageListsLiveOnesRunningFirstThenByStart() {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = LobbyActivity.getViewModel(activity)

        val reader = GamePacketDispatcher()
        // Without this entry the dispatcher has no receiver for command 455.
        reader.listenerMap[455] = arrayListOf(viewModel)
        val buffer = MessageBuffer { msg, frame -> reader.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        buffer.writeCompactInt(455)
        // The second value, 4, equals the number of tournaments written below.
        buffer.writeVarLong(0).writeVarLong(4)
        buffer.tournament(1, 0, "Idle", 500)
        buffer.tournament(2, 1, "Late", 2000)
        buffer.tournament(3, 3, "Running", 3000)
        buffer.tournament(4, 1, "Early", 1000)
        buffer.flushWrite()
        // The written bytes are copied into the read buffer so that parseAll decodes them as
        // incoming data.
        buffer.flipWrite()
        val out = buffer.writeBuffer
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
        shadowOf(Looper.getMainLooper()).idle()

        val listed = viewModel.tournamentsLiveData.value!!
        // The states are 0, 1, 3 and 1, so Idle (state 0) is left out, Running (state 3) comes
        // first, and the two with state 1 follow by start, 1000 before 2000.
        assertEquals(listOf("Running", "Early", "Late"), listed.map { it.name })
        assertEquals(listOf(3L, 4L, 2L), listed.map { it.wid })
        assertEquals(1000L, listed[1].startingTime)
    }
}
