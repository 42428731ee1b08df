/*
 * Logs a player into a local GameServer over the shared MessageDispatcher before each test, then
 * drives the VIP shop's view model against that server. The login waits for the server's welcome
 * value, which salts the password hash, then sends the login and waits for the auth reply. The
 * test loads the shop offer, picks the first time option and confirms the purchase through the
 * dialog event's callback. It then waits for the spade balance to reach 90 and for one completed
 * purchase event.
 */
package app.jalsalia

import android.os.Looper
import app.betting.JalsaLiaPurchaseData
import app.core.GameManager2
import app.network.AuthResult
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.player.ValueFormat
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.util.Config
import errorreport.ErrorHandlerImpl
import game.network.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/** The VIP shop: the offer comes from the server and a purchase there is paid with spades. */
@RunWith(RobolectricTestRunner::class)
class JalsaLiaViewModelTest {

    /**
     * A single dispatcher instance is shared by the login step and the view model, so both use the
     * same connection.
     */
    private val dispatcher = MessageDispatcher.getInstance()
    /**
     * The value -1 means no welcome yet; the server's welcome replaces it with the port that login
     * hashes with.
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
     * Polls for up to ten seconds, advancing the main looper 20 ms each round so listener
     * callbacks posted there run, and sleeping so the network thread can make progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Before
    fun login() {
        // Starts the local server with the account that the login below uses.
        GameServer.startLocal().addAccount("Walter", "secret")
        dispatcher.setConfig(Config(false))
        dispatcher.registerDefaultListener(500, listener)
        dispatcher.connectIfNetworkAvailable()
        waitFor { welcome != -1 }
        // The password is hashed, then salted with the welcome value, so the login must wait for
        // the welcome.
        dispatcher.sendRequest(LoginRequest("Walter", AppHelper.hashWithId(welcome, AppHelper.hashString("secret")), 0L), listener)
        waitFor { loggedIn }
    }

    @Test
    fun aVipPlusBoughtInTheShopIsPaidWithSpades() {
        val model = JalsaLiaViewModel(dispatcher, GameManager2.getInstance().accountsManager, BankingManager.getInstance(), ErrorHandlerImpl.getInstance())
        val events = ArrayList<JalsaLiaViewModel.ViewModelEvent>()
        // observeForever needs no lifecycle owner, so every event the view model emits lands in
        // the list.
        model.events.observeForever { events.add(it) }

        model.refreshShopData()
        waitFor { model.shopData.value != null }
        val vipPlus = model.shopData.value!!.timeOptions()
        // The server's VIP+ offer spans 10 to 50 spades, formatted as the app formats such ranges.
        assertEquals(ValueFormat.formatSpadesRange(10, 50), vipPlus.getSpadesRange())

        vipPlus.sortOptions()
        // Sorting first makes index 0 a fixed choice among the time options.
        vipPlus.selectedIndex = 0
        model.showPurchaseDialog(JalsaLiaPurchaseData(10, "VIP+", "", vipPlus))
        // Exactly one purchase dialog event must have been emitted; its callback is called as if
        // the player confirmed the purchase.
        events.filterIsInstance<JalsaLiaViewModel.ViewModelEvent.ShowPurchaseDialog>().single().dialogData.getCallback().onPurchase(vipPlus)
        waitFor { model.points.value == 90 }

        assertEquals(90, model.points.value)
        // The purchase completes once, with no duplicate event.
        assertEquals(1, events.filterIsInstance<JalsaLiaViewModel.ViewModelEvent.PurchaseCompleted>().size)
    }
}
