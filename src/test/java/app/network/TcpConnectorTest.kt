/*
 * Tests TcpConnector directly, using a callback whose methods do nothing except supply a Config
 * (and, in the first test, count down a latch on connect failure). One test dials a port where
 * nothing listens and expects the failure to be reported. The other test uses a real ServerSocket
 * to check that a disconnect followed at once by a connect leaves the new connection open, rather
 * than having it closed by the earlier attempt's pending redial.
 */
package app.network

import com.garvirio.gamecommon.util.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TcpConnectorTest {

    @Test
    fun aServerThatDoesNotListenEndsInOpenFailure() {
        val config = Config(false)
        // ServerSocket(0) takes a free port from the system, and use closes it immediately, so
        // nothing is listening on that port when the connector dials it.
        config.serverPort = ServerSocket(0).use { it.localPort }
        val failed = CountDownLatch(1)
        val connector = TcpConnector(object : TcpConnector.ConnectionCallback {
            override fun getConfig() = config
            override fun onServerUnavailable() {}
            override fun onConnectivityOpen() {}
            override fun onDataReceived() {}
            override fun onConnectFailed() = failed.countDown()
            override fun onConnectorError() {}
            override fun onReconnected() {}
        }, { _, _ -> })
        connector.connect()
        // await returns false after 10 s if onConnectFailed is never called.
        assertTrue(failed.await(10, TimeUnit.SECONDS))
        assertTrue(connector.isConnectFailed)
        connector.disconnect()
    }

    @Test
    fun aConnectRightAfterDisconnectKeepsItsConnectionOpen() {
        val server = ServerSocket(0)
        val config = Config(false)
        config.serverPort = server.localPort
        val connector = TcpConnector(object : TcpConnector.ConnectionCallback {
            override fun getConfig() = config
            override fun onServerUnavailable() {}
            override fun onConnectivityOpen() {}
            override fun onDataReceived() {}
            override fun onConnectFailed() {}
            override fun onConnectorError() {}
            override fun onReconnected() {}
        }, { _, _ -> })
        // The timeout makes each accept throw after 10 s instead of hanging when no connection
        // arrives.
        server.soTimeout = 10000
        connector.connect()
        // The server drops the first connection, so the connector waits 2 s before it redials.
        server.accept().close()
        // 300 ms falls inside the 2 s redial wait, so the disconnect comes before the redial.
        Thread.sleep(300)
        connector.disconnect()
        connector.connect()
        val second = server.accept()
        second.soTimeout = 3000
        // read() returns -1 once the connector closes the socket. A timeout after 3 s is mapped to
        // 0, so the assertion holds only while the connection stays open.
        val read = try { second.getInputStream().read() } catch (e: SocketTimeoutException) { 0 }
        assertEquals(0, read)
        connector.disconnect()
        server.close()
    }
}
