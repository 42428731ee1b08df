/*
 * Before each test, connects the shared MessageDispatcher to a local GameServer holding the
 * account Walter with password secret, and waits for the welcome message. Each test then logs in,
 * and the listener records either the nick pair from the auth reply or the error response. waitFor
 * pumps the main looper, where the listener callbacks arrive, until the condition holds or ten
 * seconds pass.
 */
package app.network

import android.os.Looper
import app.util.AppHelper
import com.garvirio.gamecommon.util.Config
import errorreport.ErrorResponse
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/**
 * Login over TCP as the app does it: MessageDispatcher connects TcpConnector to the server named by
 * Config, GamePacketDispatcher reads the replies, and the listeners hear them on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class MessageDispatcherTest {

    private var welcome = -1
    private val logins = ArrayList<String>()
    private var error: ErrorResponse? = null
    /**
     * Registered as default listener and passed with the login, so it hears both the welcome and
     * the login's reply or error.
     */
    private val listener = object : ServerCommandListener {
        override fun onN_CMD_WELCOME(statisticsServerPort: Int) {
            welcome = statisticsServerPort
        }

        override fun onS_CMD_AUTH_CONNECT_OK(authResult: AuthResult, playerId: Long, playerName: String, serverVersion: Long, hash: Long) {
            // Records the player name next to the account's nick, so a right login records "Walter
            // Walter".
            logins.add("$playerName ${authResult.account.nick}")
        }

        override fun onErrorResponse(errorResponse: ErrorResponse) {
            error = errorResponse
        }
    }
    private val dispatcher = MessageDispatcher.getInstance()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun login(password: String) {
        // The welcome value salts the password hash, so login must come after connect has seen the
        // welcome.
        val hashed = AppHelper.hashWithId(welcome, AppHelper.hashString(password))
        dispatcher.sendRequest(LoginRequest("Walter", hashed, 0L), listener)
    }

    @Before
    fun connect() {
        GameServer.startLocal().addAccount("Walter", "secret")
        dispatcher.setConfig(Config(false))
        // Registering before connecting means the welcome message is not missed.
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        // Leaves every test with a live connection and a welcome value to hash with.
        waitFor { welcome != -1 }
    }

    @Test
    fun loginWithTheRightPasswordAnswersWithTheAccount() {
        login("secret")
        waitFor { logins.isNotEmpty() }
        // One login, one reply, carrying the same name twice.
        assertEquals(listOf("Walter Walter"), logins)
    }

    @Test
    fun aWrongPasswordReachesTheRequestAsAnErrorResponse() {
        login("guess")
        waitFor { error != null }
        // The wrong password reaches the listener as this error code, and no auth reply arrives.
        assertEquals("S_CMD_AUTH_CONNECT_ERR_WRONG_DATA", error!!.errorCode.name)
        assertTrue(logins.isEmpty())
    }
}
