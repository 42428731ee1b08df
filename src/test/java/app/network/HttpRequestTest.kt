/*
 * Sends HTTP requests through GameManager2's analytics queue to a local GameServer and checks what
 * comes back. Before each test the server starts and the app config is reloaded so its addresses
 * match. send enqueues a request and pumps the main looper until one of the callback's two methods
 * is called or ten seconds pass. Each test then reads the finished request or the status code.
 */
package app.network

import android.os.Looper
import app.core.GameApplication
import app.core.GameManager2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/**
 * HTTP requests as the app sends them through GameManager2's AnalyticsService to the addresses of
 * its Config; each ends in onRequestFinished (status 200) or onHttpResponse.
 */
@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {

    /**
     * Kept so tests can read its TCP port and add gift codes.
     */
    private lateinit var server: GameServer
    private var finished: HttpRequest? = null
    private var status = -1
    private val callback = object : RequestCallback {
        override fun onRequestFinished(request: HttpRequest) {
            finished = request
        }

        override fun onHttpResponse(request: HttpRequest, responseCode: Int) {
            status = responseCode
        }
    }

    private fun send(request: HttpRequest) {
        GameManager2.getInstance().analytics.enqueue(request)
        val deadline = System.currentTimeMillis() + 10000
        // Stops as soon as either callback has been called; after a timeout both are unset and the
        // test's own cast or assertion fails.
        while (finished == null && status == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Before
    fun startServer() {
        server = GameServer.startLocal()
        // The stand-in may have taken other ports than those the Application's Config was built with.
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
    }

    @Test
    fun configXmlIsFetchedAndDecoded() {
        send(HttpRequest.ConfigRequest(callback))
        val document = (finished as HttpRequest.ConfigRequest).document
        // The decoded config XML names the server's own TCP port.
        assertEquals(server.tcpPort.toString(), document.getElementsByTagName("serverPort").item(0).textContent)
    }

    @Test
    fun anUnknownGiftCodeAnswersWrongCode() {
        send(HttpRequest.GetCheckGiftCodeRequest("NOPE1234", callback))
        // An unknown code comes back as status 484, not as a finished request.
        assertEquals(484, status)
    }

    @Test
    fun aKnownGiftCodeAnswersItsCash() {
        // A known code with 500 cash and 3 spades comes back as that JSON.
        server.addGiftCode("GIFT2024", 500, 3)
        send(HttpRequest.GetCheckGiftCodeRequest("GIFT2024", callback))
        assertEquals("{\"cash\":500,\"spades\":3}", (finished as HttpRequest.GetCheckGiftCodeRequest).result)
    }
}
