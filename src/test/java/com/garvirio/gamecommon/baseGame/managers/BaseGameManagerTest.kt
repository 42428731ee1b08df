/*
 * Exercises BaseGameManager through the JBSH module. One test logs in to a local GameServer, asks
 * for the JBSH rooms, joins the first and moves money onto the table; the other test calls the
 * manager's server callbacks directly with a composed table id. Before each test the dispatcher
 * connects and waits for the welcome, whose value salts the password hash. The command listener
 * records the welcome and the login result, and a GameEventListener records each table connected
 * to.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.os.Looper
import app.core.GameManager2
import app.countries.EnumRegistry
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.VipLevel
import app.network.AuthResult
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.player.Player
import app.util.AppHelper
import app.util.IdCodec
import com.garvirio.casinoGame.JBSHGameManager
import com.garvirio.gamecommon.util.Config
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/** A game's manager at a table: the room it sits at, the money moved onto it and the table's players. */
@RunWith(RobolectricTestRunner::class)
class BaseGameManagerTest {

    private val dispatcher = MessageDispatcher.getInstance()
    private val server = GameServer.startLocal()
    private val games get() = GameManager2.getInstance().gamesManager
    /**
     * Stays -1 until the welcome arrives; connect waits on that, and the login hash uses the
     * value.
     */
    private var welcome = -1
    private var loggedIn = false
    private val listener = object : ServerCommandListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_AUTH_CONNECT_OK(authResult: AuthResult, playerId: Long, playerName: String, serverVersion: Long, hash: Long) {
            loggedIn = true
        }
    }

    /**
     * Polls for up to ten seconds, running due main-looper tasks every 20 ms; it returns silently
     * on timeout, so a later assertion or !! reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The gamble game's module, started and made the current game as the lobby's play tab does. */
    private fun jbsh(): BaseGameManager {
        // The !! assumes that after the module is initialized and JBSH made current, the games
        // manager holds a manager for it.
        JBSHGameManager.initializeModule()
        games.setCurrentState(GameId.JBSH)
        return games.currentGameManager!!
    }

    @Before
    fun connect() {
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        waitFor { welcome != -1 }
    }

    @Test
    fun joiningARoomSeatsTheGameAtItsTableAndTheMoneyMovedLandsThere() {
        server.addAccount("RoomAnn", "secret")
        // The password is hashed, then hashed again with the welcome value, so this request only
        // makes sense after connect has stored that value.
        dispatcher.sendRequest(LoginRequest("RoomAnn", AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        waitFor { loggedIn }
        val manager = jbsh()
        val connected = ArrayList<Long>()
        manager.addObserver(object : BaseGameManager.GameEventListener {
            override fun onConnected(tid: Long) {
                connected.add(tid)
            }
        })

        games.sendStateRequest(GameId.JBSH)
        waitFor { games.getGamesForState(GameId.JBSH).isNotEmpty() }
        games.joinGameRoom(games.getGamesForState(GameId.JBSH)[0].ticketId, 0L, "")
        waitFor { connected.isNotEmpty() }
        val table = connected.single()
        // IdCodec's timestamp part of a JBSH table id decodes back to GameId.JBSH's id.
        assertEquals(GameId.JBSH.getId(), IdCodec.getTimestamp(table))
        assertEquals(table, games.currentWid)
        // S_CMD_CONNECT_OK names the room joined: the manager finds its room, which its controls are built for.
        assertSame(games.getGamesForState(GameId.JBSH)[0], manager.gameRoom)

        games.transferToGame(500L)
        // paidAmount starts at 0 here, so any non-zero value marks the transfer's result having
        // arrived.
        waitFor { manager.gameModel.paidAmount != 0L }
        assertEquals(500L, manager.gameModel.paidAmount)
    }

    private fun seated(uid: Long, level: VipLevel) = Player().apply {
        setId(uid)
        setVipLevel(level)
    }

    @Test
    fun aPlayersListKeepsKnownPlayersAndCountsOnlyForItsOwnTable() {
        val manager = jbsh()
        // Table 2 of JBSH; wid + 1 below is another table's id, used to show that a list for it is
        // not taken in.
        val wid = IdCodec.composeId(GameId.JBSH.getId(), 2L)
        manager.onS_CMD_CONNECT_OK(wid, EnumRegistry.TableMode.NORMAL, null)
        val social = GameManager2.getInstance().socialManager
        val known = social.getOrCreatePlayer(5101L)

        manager.onN_CMD_PLAYERS_LIST(wid, arrayListOf(seated(5101L, VipLevel.GOLD), seated(5102L, VipLevel.SILVER)))
        manager.onN_CMD_PLAYERS_LIST(wid + 1, arrayListOf(seated(5103L, VipLevel.GOLD)))
        // Removing 5102 leaves only 5101 in betsById, and 5103, listed for the other table, must
        // not even become a known player.
        manager.onN_CMD_PLAYER_DISCONNECTED(wid, 5102L)

        // The known player keeps his object and takes the listed VIP level; the one who left is off the table.
        assertSame(known, manager.gameModel.betsById[5101L])
        assertEquals(VipLevel.GOLD, known.vipLevel)
        assertEquals(setOf(5101L), manager.gameModel.betsById.keys)
        assertFalse(social.hasPlayer(5103L))
    }
}
