/*
 * Checks that ClubTableHandler decodes a table's info (command 4) and status (command 3) frames
 * and passes them to the listener registered for that command. The test handler stubs the
 * game-specific hooks, so only the shared fields are read. receive encodes a frame, reads it back
 * through the same buffer into handleMessage, and drains the main looper. A separate test feeds a
 * game-info object to a Mahjong game controller.
 */
package app.evtatra

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry
import app.evtatra.data.GameInfoData
import app.evtatra.data.GameStatusData
import app.evtatra.data.GameStatusExtra
import app.evtatra.data.NetEvents
import app.game.GameState
import app.net.MessageBuffer
import app.network.ServerCommandListener
import app.player.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A club table's info and status messages reach the table's manager with their fields. */
@RunWith(RobolectricTestRunner::class)
class ClubTableHandlerTest {

    /**
     * The object readRoundState always returns, so a status can be checked to carry it as its
     * extra.
     */
    private val round = object : GameStatusExtra() {}
    private val handler = object : ClubTableHandler() {
        // Returns the info unchanged, so no game-specific fields follow the shared ones.
        override fun readGameInfo(pEvtaTraInfoData: EvtaTraInfoData, pMsgLib: MessageBuffer) = pEvtaTraInfoData
        override fun readRoundState(roundId: Long, pMsgLib: MessageBuffer): RoundStateData = round
        override fun handleCommand(pCmd: Int, pMsgLib: MessageBuffer) {}
        override fun handleDrawResult(pCmd: Int, pMsgLib: MessageBuffer) {}
    }
    /**
     * Keeps the last info received; it stays null if none arrives.
     */
    private var info: GameInfoData? = null
    /**
     * Each status with its extra, in the order they arrive.
     */
    private val statuses = ArrayList<Pair<GameStatusData, GameStatusExtra?>>()
    private val table = object : ServerCommandListener, NetEvents {
        override fun onGameInfoData(pGameInfoData: GameInfoData) {
            info = pGameInfoData
        }

        override fun onGameStatusUpdated(pGameStatusData: GameStatusData, statusExtra: GameStatusExtra?) {
            statuses.add(pGameStatusData to statusExtra)
        }
    }

    private fun receive(command: Int, fields: (MessageBuffer) -> Unit) {
        // Registers the table for the command being sent, replacing any earlier list for that
        // command.
        handler.listenerMap[command] = arrayListOf(table)
        // Parsed messages go straight into the handler under test.
        val buffer = MessageBuffer { msg, frame -> handler.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        buffer.writeCompactInt(command)
        fields(buffer)
        buffer.flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        // The bytes just written are loaded back as input to the same buffer.
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
        // Runs the work the handler posted to the main thread before the assertions read the
        // results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gameInfoGivesTheTableAndItsSeats() {
        // The assertions place game id 42, club id 3, start time 1000, the description, pot 900
        // and timeout 30 in this order of fields.
        receive(4) { b ->
            b.writeUnsignedInt(42).writeUnsignedInt(3).writeByte(1).writeLong(1000).writeString("Friday")
                .writeLong(900).writeByte(2).writeByte(1).writeByte(4).writeLong(50).writeByte(1)
                .writeUnsignedInt(30).writeByte(4).writeLong(10).writeLong(100)
            // Two seat records follow.
            b.writeByte(2)
            // First seat: taken, its player ready, player uid 77 with a name.
            b.writeByte(3).writeByte(2).writeLong(120).writeUnsignedInt(77).writeString("Ada")
            // Second seat: zero uid and empty name, which leaves currentPlayer null.
            b.writeByte(1).writeByte(0).writeLong(0).writeUnsignedInt(0).writeString("")
        }
        val data = info!!
        assertEquals(listOf(42L, 3L, 1000L, 900L, 30L), listOf(data.gameId, data.clubId, data.startTime, data.pot, data.timeout))
        assertEquals("Friday", data.description)
        val seats = data.seats!!
        assertEquals(GameState.SeatState.TAKEN_SEAT, seats[0].seatState)
        assertEquals(GameState.GamerState.GAMER_IS_READY, seats[0].gamerState)
        assertEquals(77L, seats[0].currentPlayer!!.getUid())
        assertEquals(null, seats[1].currentPlayer)
    }

    @Test
    fun eachStatusTypeCarriesItsOwnFields() {
        // Status type 3 is a play status: game id 9, start time 5000, and the round object as its
        // extra.
        receive(3) { b -> b.writeUnsignedInt(42).writeByte(3).writeLong(9).writeLong(5000) }
        // Type 21 carries a seat take: seat 2 taken by uid 77.
        receive(3) { b -> b.writeUnsignedInt(42).writeByte(21).writeByte(2).writeUnsignedInt(77) }
        // Type 26 carries seat 1 and 350 points.
        receive(3) { b -> b.writeUnsignedInt(42).writeByte(26).writeByte(1).writeLong(350) }
        val (play, extra) = statuses[0]
        assertEquals(GameState.MessageType.GAME_STATUS_PLAY, play.messageType)
        assertEquals(listOf(9L, 5000L), listOf(play.gameIdValue, play.startTime))
        assertEquals(round, extra)
        val take = statuses[1].first.sitTake!!
        assertEquals(listOf(2L, 77L), listOf(take.seatNumber.toLong(), take.uid))
        assertEquals(listOf(1L, 350L), listOf(statuses[2].first.seatNumber!!.toLong(), statuses[2].first.points!!))
    }

    @Test
    fun aPlainMahjongGameTakesItsTablesInfo() {
        // The controller MahjongGame.initialize() registers connects to its table and keeps the seated player of its info.
        MahjongGame.initialize()
        // Makes Mahjong the current mode, so getActiveMode returns the controller registered
        // above.
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.MAHJONG)
        val game = GameManager2.getActiveMode() as MahjongGame
        // Connects the controller to table 7 first. The info below names table 7.
        game.onS_CMD_CONNECT_OK(7L, EnumRegistry.TableMode.NORMAL, null)

        val ada = Player().apply { setId(77L) }
        game.onGameInfoData(GameInfoData(3L, 7L).apply { seats = arrayListOf(GameState.PlayerSeat().apply { currentPlayer = ada }) })

        // The seated player object itself is stored, keyed by its uid.
        assertSame(ada, game.gameModel.betsById[77L])
        // The lobby opens Mahjong with its own manager, registered only when none is: put it back for the tests after this one.
        com.brilevia.mahjong.MahjongGameManager.initializeModule()
    }
}
