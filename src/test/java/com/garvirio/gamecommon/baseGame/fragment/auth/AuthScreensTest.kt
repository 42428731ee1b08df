package com.garvirio.gamecommon.baseGame.fragment.auth

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.GameApplication
import app.core.GameManager2
import app.core.IdRes
import app.login.LoginData
import app.login.LoginViewModel
import app.network.MessageDispatcher
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.fragment.auth.login.LoginFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.onboarding.OnBoardingFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.switchaccount.SwitchAccountFragment
import errorreport.ErrorHandlerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/**
 * The auth screens as GameActivity shows them, against the game server stand-in: the activity
 * connects, the server's welcome leads to the first-login screen, and each test goes on from there
 * through the screens' own buttons.
 */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {

    private lateinit var activity: GameActivity
    private lateinit var server: GameServer
    private val model get() = activity.authViewModel

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("on screen: ${screen()}", condition())
    }

    private fun screen(): Fragment? {
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    private inline fun <reified T : Fragment> waitForScreen(): View {
        waitFor { screen() is T && screen()!!.view != null }
        return screen()!!.requireView()
    }

    /** The screen that the given button of the screen on show leads to. */
    private inline fun <reified T : Fragment> click(button: Int): View {
        screen()!!.requireView().findViewById<View>(button).performClick()
        return waitForScreen<T>()
    }

    private fun loggedInNick(): String? = GameManager2.getInstance().authManager.userInfo.nick

    @Before
    fun connect() {
        server = GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // No saved account: after the welcome the app asks how to log in.
        waitForScreen<FirstLoginFragment>()
    }

    /**
     * The connection, its listeners and GameManager2 (with its database of saved accounts) live as
     * long as the process, while Robolectric gives each test an app of its own: this test's
     * account manager stops listening, the connection closes and GameManager2 goes, so that the
     * next test starts as a new install.
     */
    @After
    fun disconnect() {
        val dispatcher = MessageDispatcher.getInstance()
        dispatcher.unregisterListener(GameManager2.getInstance().authManager)
        ErrorHandlerImpl.getInstance().removeListener(GameManager2.getInstance().authManager)
        dispatcher.disconnect()
        waitFor { !dispatcher.isConnected }
        GameManager2.instance = null
    }

    /** Types the nick and password on the login screen and logs in. */
    private fun typeLogin(nick: String, password: String) {
        val view = click<LoginFragment>(IdRes.login_button)
        view.findViewById<TextView>(IdRes.autocompleteControlNick).setText(nick)
        view.findViewById<EditControl>(IdRes.editControlPassword).setText(password)
        view.findViewById<View>(IdRes.buttonControlLogin).performClick()
    }

    private fun logIn(nick: String, password: String) {
        server.addAccount(nick, password)
        typeLogin(nick, password)
        waitFor { loggedInNick() == nick }
    }

    /** Registration checks its fields first and says what is wrong: nothing is sent. */
    @Test
    fun registrationRefusesAShortNickAndPassword() {
        click<LoginFragment>(IdRes.login_button)
        val view = click<RegisterFragment>(IdRes.registerLink)
        view.findViewById<EditControl>(R.id.editControlRegisterNick).setText("x")
        view.findViewById<EditControl>(R.id.editControlRegisterPassword).setText("ab1")
        view.findViewById<EditControl>(R.id.editControlRegisterRePassword).setText("ab2")
        view.findViewById<CompoundButton>(R.id.switchControlRegisterRules).isChecked = true
        view.findViewById<View>(R.id.buttonControlRegister).performClick()
        assertEquals(AppHelper.getString("nick_errortip"), view.findViewById<EditControl>(R.id.editControlRegisterNick).error.toString())
        assertNotNull(view.findViewById<EditControl>(R.id.editControlRegisterPassword).error)
        assertEquals(AppHelper.getString("repassword_errortip"), view.findViewById<EditControl>(R.id.editControlRegisterRePassword).error.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.buttonControlRegister).visibility)
    }

    /** Switch-account job: after a login the saved account is listed. */
    @Test
    fun switchAccountListsTheSavedAccount() {
        logIn("Tester2", "abcd1234")
        // A first login ends on the onboarding.
        waitForScreen<OnBoardingFragment>()
        model.switchAccount()
        val list = waitForScreen<SwitchAccountFragment>().findViewById<RecyclerView>(IdRes.switchAccount_accountsList)
        waitFor { list.adapter?.itemCount == 1 }
    }

    /** A password typed after a remembered one failed is handed on as typed, to be hashed before it is stored. */
    @Test
    fun aPasswordTypedAfterARememberedOneIsNotTakenAsHashed() {
        val data = LoginData(true, true, "", "")
        val login = LoginViewModel().apply { setLoginData(data) }
        login.submitLogin("Tester3", "********", AppHelper.hashString("old12345"))
        login.submitLogin("Tester3", "abcd1234", "")
        assertFalse("the typed password is taken as already hashed", data.isHashed())
    }
}
