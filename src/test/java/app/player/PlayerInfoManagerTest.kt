/*
 * Tests PlayerInfoManager against a GameServer started locally. bind fills a PlayerData for the
 * player shown on the card and passes it, with the viewer's id and the social manager, to
 * bindPlayer, which asks the server for the card's data. The card's listener records its callbacks
 * in heard. The connection listener is separate and handles only the welcome and cash replies.
 * Each test waits for "done" or, after a reset, for a cash reply it sends itself.
 */
package app.player

import android.os.Looper
import app.core.GameManager2
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.network.ServerRequest
import app.player.PlayerInfoManager.RelationType
import com.garvirio.gamecommon.util.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration
import game.network.request.CashRequest

/** A player's card at a table (PlayerTableControl): his cash, VIP status, profile and relation, asked of the server. */
@RunWith(RobolectricTestRunner::class)
class PlayerInfoManagerTest {

    private val dispatcher = MessageDispatcher.getInstance()
    private val server = GameServer.startLocal()
    private var welcome = -1
    /**
     * Set by a cash reply on the connection listener. The second test uses this as its marker that
     * earlier replies have been processed.
     */
    private var cashHeard = false
    private val heard = ArrayList<String>()
    private val connection = object : ServerCommandListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_CASH(money: Long, request: ServerRequest) {
            cashHeard = true
        }
    }
    private val listener = object : PlayerInfoManager.PlayerInfoListener {
        override fun onProfileLoaded() {
            heard.add("profile")
        }

        override fun onRelationChanged() {
            heard.add("relation")
        }

        override fun onAllRequestsDone() {
            heard.add("done")
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * myUid is the viewer's id and uid is the shown player's id. Equal ids make an own card.
     */
    private fun bind(myUid: Long, uid: Long, nick: String): PlayerInfoManager {
        val info = PlayerInfoManager(listener)
        val data = PlayerData()
        data.id = uid
        data.nick = nick
        info.bindPlayer(myUid, data, GameManager2.getInstance().socialManager)
        return info
    }

    @Before
    fun connect() {
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, connection)
        dispatcher.connectIfNetworkAvailable()
        waitFor { welcome != -1 }
    }

    @Test
    fun anotherPlayersCardGetsHisCashProfileAndRelationThenIsDone() {
        val ben = server.addAccount("InfoBen", "secret")
        val info = bind(1L, ben, "InfoBen")
        waitFor { "done" in heard }

        // Only "done" is heard, so neither onProfileLoaded nor onRelationChanged fired on this
        // card.
        assertEquals(listOf("done"), heard)
        // 10000 is the cash a newly added server account holds.
        assertEquals(10000L, info.cash)
        assertEquals(ben, info.profile.uid)
        assertEquals(RelationType.NONE, info.relation)
    }

    @Test
    fun ownCardAsksNoRelationAndAResetCardHearsNoLateReplies() {
        val ann = server.addAccount("InfoAnn", "secret")
        val own = bind(ann, ann, "InfoAnn")
        waitFor { "done" in heard }
        assertEquals(RelationType.UNAVAILABLE, own.relation)

        // Cleared so that only callbacks from the card that is then reset can count.
        heard.clear()
        // resetData is called right after bindPlayer, before any reply can arrive.
        bind(2L, ann, "InfoAnn").resetData()
        // The server answers in order: once this cash reply is in, so are the card's four replies.
        dispatcher.sendRequest(CashRequest(ann), connection)
        waitFor { cashHeard }
        // An empty list means the reset card passed none of its replies to the listener, not even
        // "done".
        assertTrue(heard.isEmpty())
    }
}
