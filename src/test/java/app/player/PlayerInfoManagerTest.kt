package app.player

import android.os.Looper
import app.core.GameApplication
import app.core.GameManager2
import app.countries.EnumRegistry.VipLevel
import app.network.MessageDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.fragment.auth.FirstLoginFragment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerInfoManagerTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Player info job: a player's cash, VIP status, profile and relation are asked for, and the listener hears once all came back. */
    @Test
    fun playerInfoRequestsAllComeBack() {
        GameServer.startLocal().addAccount("Infoplayer", "abcd1234")
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        MessageDispatcher.getInstance().connectIfNetworkAvailable()
        // The server's welcome leads to the first-login screen; then the app can log in.
        waitFor { activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment is FirstLoginFragment }
        val auth = GameManager2.getInstance().authManager
        auth.loginNormal("Infoplayer", "abcd1234", false)
        waitFor { auth.userInfo.nick == "Infoplayer" }
        var done = false
        val info = PlayerInfoManager(object : PlayerInfoManager.PlayerInfoListener {
            override fun onProfileLoaded() {}
            override fun onRelationChanged() {}
            override fun onAllRequestsDone() { done = true }
        })
        info.bindPlayer(0L, PlayerData(auth.userInfo.playerId, "Infoplayer", VipLevel.GOLD, 0L, 0L), GameManager2.getInstance().socialManager)
        waitFor { done }
        assertEquals(PlayerInfoManager.RelationType.NONE, info.relation)
    }
}
