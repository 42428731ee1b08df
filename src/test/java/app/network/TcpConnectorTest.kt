package app.network

import com.garvirio.gamecommon.util.Config
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TcpConnectorTest {

    @Test
    fun aServerThatDoesNotListenEndsInOpenFailure() {
        val config = Config(false)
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
        assertTrue(failed.await(10, TimeUnit.SECONDS))
        assertTrue(connector.isConnectFailed)
        connector.disconnect()
    }
}
