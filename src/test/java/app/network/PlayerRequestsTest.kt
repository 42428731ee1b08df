/*
 * Tests that drive MessageDispatcher against a GameServer started locally, logging in by nick and
 * then sending mail, mail-page, transfer and cash requests. A single listener object implements
 * both ServerCommandListener and PSGameListener and stores each callback's data in a field of the
 * test. The test thread polls those fields with waitFor while Robolectric runs the main looper.
 * The order of steps matters: connect in @Before waits for the welcome value, and login mixes that
 * value into the password hash, so no login can happen before the welcome arrives.
 */
package app.network

import android.os.Looper
import app.countries.EnumRegistry
import app.player.MessageRecord
import app.util.AppHelper
import com.garvirio.gamecommon.util.Config
import errorreport.ErrorResponse
import game.network.request.MailPageRequest
import game.network.request.LoginRequest
import game.network.request.JoinTableRequest
import game.network.request.SendMailRequest
import network.TransferRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import psnetwork.PSGameListener
import psnetwork.PSResponseParser
import server.GameServer
import java.time.Duration
import game.network.request.CashRequest

/**
 * Mail, transfers and the premium spin as the app sends them over its connection: the server's
 * answers, read by GamePacketDispatcher and PSResponseParser, reach the listeners.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerRequestsTest {

    private val dispatcher = MessageDispatcher.getInstance()
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own server
     * and fresh fields.
     */
    private val server = GameServer.startLocal()
    /**
     * -1 means no welcome has arrived yet. connect() waits until the callback replaces it.
     */
    private var welcome = -1
    private var loggedIn = false
    /**
     * Replies are recorded in the order they arrive. The tests compare the whole list, so an extra
     * or duplicated reply makes them fail.
     */
    private val heard = ArrayList<String>()
    private val mails = ArrayList<MessageRecord>()
    private var error: ErrorResponse? = null
    private var wheels: List<LongArray>? = null
    private var table = 0L
    private var jackpot = 0L
    private var spin: Pair<Long, ShortArray>? = null
    private val listener = object : ServerCommandListener, PSGameListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_AUTH_CONNECT_OK(authResult: AuthResult, playerId: Long, playerName: String, serverVersion: Long, hash: Long) {
            loggedIn = true
        }

        override fun onS_CMD_SEND_MAIL_RESULT(request: ServerRequest, playerId: Long) {
            heard.add("sent")
        }

        override fun onS_CMD_MAILS(request: ServerRequest, totalCount: Long, unreadCount: Long, inboxCount: Long, sentCount: Long,
                                   archiveCount: Long, spamCount: Long, trashCount: Long, messages: ArrayList<*>) {
            // Because messages is an ArrayList<*>, filterIsInstance drops any element that is not
            // a MessageRecord.
            mails.addAll(messages.filterIsInstance<MessageRecord>())
        }

        override fun onS_CMD_TRANSFER_RESULT() {
            heard.add("transferred")
        }

        override fun onS_CMD_CASH(money: Long, request: ServerRequest) {
            heard.add("cash $money")
        }

        override fun onErrorResponse(errorResponse: ErrorResponse) {
            error = errorResponse
        }

        override fun onN_CMD_GAME_INFO(gameId: Long, jackpotValue: Long, firstWheelElements: LongArray, secondWheelElements: LongArray,
                                       thirdWheelElements: LongArray, jackpotPercent: Long, startWheel: Long) {
            table = gameId
            jackpot = jackpotValue
            wheels = listOf(firstWheelElements, secondWheelElements, thirdWheelElements)
        }

        override fun onN_CMD_GAME_STATUS(gameId: Long, status: Char, cost: Long, winValue: Long, winWheelNumber: Short, winWheelValues: ShortArray) {
            // copyOf keeps the first winWheelNumber values. For example, a number of 3 on five
            // values keeps three, and a number larger than the array pads the result with zeros.
            spin = Pair(winValue, winWheelValues.copyOf(winWheelNumber.toInt()))
        }
    }

    /**
     * Polls every 20 ms for up to 10 s. Each round runs the main-looper tasks that are due and
     * then sleeps so network threads can progress. On timeout it returns silently, so the
     * assertions that follow report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun login(nick: String) {
        // Reset so that waitFor waits for this login's reply and not an earlier one, as when the
        // mail test logs in a second time.
        loggedIn = false
        // The password hash combines the welcome value with the hash of the password the server
        // account was created with.
        dispatcher.sendRequest(LoginRequest(nick, AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        waitFor { loggedIn }
    }

    @Before
    fun connect() {
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        waitFor { welcome != -1 }
    }

    @Test
    fun aMailSentToAPlayerLandsInHisBox() {
        val anna = server.addAccount("MailAnna", "secret")
        val ben = server.addAccount("MailBen", "secret")
        login("MailAnna")
        dispatcher.sendRequest(SendMailRequest(ben, "Hello Ben", EnumRegistry.MessageKind.SENT_MESSAGE.code), listener)
        // Waiting for "sent" before switching accounts ensures the mail is stored before Ben asks
        // for his box.
        waitFor { heard.isNotEmpty() }

        login("MailBen")
        dispatcher.sendRequest(MailPageRequest(EnumRegistry.InboxCategory.MAILS.code, 0, anna), listener)
        waitFor { mails.isNotEmpty() }

        assertEquals(listOf("sent"), heard)
        // The record's key is the sender's id, its text is the sender's nick, and its body is the
        // mail text.
        assertEquals(listOf("$anna MailAnna Hello Ben false 100"), mails.map { "${it.key} ${it.text} ${it.body} ${it.selected} ${it.type}" })
    }

    @Test
    fun aTransferMovesCashToThePlayerAndIsRefusedBeyondTheBalance() {
        server.addAccount("PayAnna", "secret")
        val ben = server.addAccount("PayBen", "secret")
        login("PayAnna")
        dispatcher.registerDefaultListener(747, listener)
        dispatcher.sendRequest(TransferRequest(2500, "PayBen", "thanks", ben), listener)
        waitFor { heard.isNotEmpty() }
        dispatcher.sendRequest(TransferRequest(9000, "PayBen", null, ben), listener)
        // 9000 exceeds Anna's remaining balance (10000 − 2500 = 7500), so only the error field is
        // filled and heard is left unchanged.
        waitFor { error != null }
        dispatcher.sendRequest(CashRequest(ben), listener)
        // size > 1 waits for the cash reply that follows "transferred".
        waitFor { heard.size > 1 }

        assertEquals("S_CMD_TRANSFER_NOT_ENOUGH_CASH", error!!.errorCode.name)
        // Ben's cash: 10000 on a new account plus the 2500 transfer gives 12500; the refused 9000
        // adds nothing.
        assertEquals(listOf("transferred", "cash 12500"), heard)
    }
}
