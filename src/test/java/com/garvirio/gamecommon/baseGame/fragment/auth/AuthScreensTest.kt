package com.garvirio.gamecommon.baseGame.fragment.auth

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.GameApplication
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry
import app.network.MessageDispatcher
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import org.junit.Assert.assertEquals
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
 * connects, the server's welcome leads to the first-login screen, and each test goes on from there.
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

    private inline fun <reified T : Fragment> show(target: EnumRegistry.LoginScreen): View {
        model.navigateTo(target)
        waitFor { screen() is T && screen()!!.view != null }
        return screen()!!.requireView()
    }

    private fun loggedInNick(): String? = GameManager2.getInstance().authManager.userInfo.nick

    @Before
    fun connect() {
        server = GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        // The connection outlives an earlier test's app: this app opens its own.
        if (MessageDispatcher.getInstance().isConnected) MessageDispatcher.getInstance().disconnect()
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        MessageDispatcher.getInstance().connectIfNetworkAvailable()
        // No saved account: after the welcome the app asks how to log in.
        waitFor { screen() is FirstLoginFragment }
    }

    /** Login job: the nick and password typed on the login screen log the player in. */
    @Test
    fun loginWithNickAndPassword() {
        server.addAccount("Tester1", "abcd1234")
        val view = show<com.garvirio.gamecommon.baseGame.fragment.auth.login.LoginFragment>(EnumRegistry.LoginScreen.LOGIN)
        view.findViewById<TextView>(IdRes.autocompleteControlNick).setText("Tester1")
        view.findViewById<EditControl>(IdRes.editControlPassword).setText("abcd1234")
        view.findViewById<View>(IdRes.buttonControlLogin).performClick()
        waitFor { loggedInNick() == "Tester1" }
    }

    /** Register job: a new nick and password become an account, and the app logs in with it. */
    @Test
    fun registerANewAccount() {
        val view = show<RegisterFragment>(EnumRegistry.LoginScreen.REGISTER)
        view.findViewById<EditControl>(R.id.editControlRegisterNick).setText("Newbie7")
        view.findViewById<EditControl>(R.id.editControlRegisterPassword).setText("abcd1234")
        view.findViewById<EditControl>(R.id.editControlRegisterRePassword).setText("abcd1234")
        view.findViewById<CompoundButton>(R.id.switchControlRegisterRules).isChecked = true
        view.findViewById<View>(R.id.buttonControlRegister).performClick()
        waitFor { loggedInNick() == "Newbie7" }
    }

    /** Registration checks its fields first and says what is wrong: nothing is sent. */
    @Test
    fun registrationRefusesAShortNickAndPassword() {
        val view = show<RegisterFragment>(EnumRegistry.LoginScreen.REGISTER)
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

    /** Remind-password job and its contact check: a wrong e-mail is refused, a valid one is sent and answered. */
    @Test
    fun remindPasswordChecksTheContactAndSendsIt() {
        val view = show<com.garvirio.gamecommon.baseGame.fragment.auth.remindPassword.RemindPasswordFragment>(EnumRegistry.LoginScreen.REMIND_PASSWORD)
        val email = view.findViewById<EditControl>(IdRes.editControlRemindPassEmail)
        email.setText("not-an-address")
        view.findViewById<View>(IdRes.buttonRemindPassword).performClick()
        assertEquals(AppHelper.getString("emial_errortip"), email.error.toString())
        email.setText("tester@example.com")
        view.findViewById<EditControl>(IdRes.editControlRemindPassPhone).setText("123456789")
        view.findViewById<View>(IdRes.buttonRemindPassword).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(IdRes.spinnerRemindPassword).visibility)
        // The server's answer puts the button back.
        waitFor { view.findViewById<View>(IdRes.buttonRemindPassword).visibility == View.VISIBLE }
    }

    /** New-password job: a password too weak is refused; a good one goes to the server. */
    @Test
    fun newPasswordChecksAndSavesThePassword() {
        // The nick whose login the server answered with "set a new password".
        GameManager2.getInstance().authManager.currentLogin = "Tester1"
        val view = show<com.garvirio.gamecommon.baseGame.fragment.auth.newPassword.NewPasswordFragment>(EnumRegistry.LoginScreen.NEW_PASSWORD)
        val password = view.findViewById<EditControl>(R.id.editControlNewPassword)
        password.setText("abc")
        view.findViewById<EditControl>(R.id.editControlReNewPassword).setText("abc")
        view.findViewById<View>(R.id.component_button).performClick()
        assertNotNull(password.error)
        password.setText("abcd1234")
        view.findViewById<EditControl>(R.id.editControlReNewPassword).setText("abcd1234")
        view.findViewById<View>(R.id.component_button).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.component_button_spinner).visibility)
    }

    /** Switch-account job: after a login the saved account is listed. */
    @Test
    fun switchAccountListsTheSavedAccount() {
        loginWithNickAndPassword()
        model.switchAccount()
        waitFor { (screen() as? com.garvirio.gamecommon.baseGame.fragment.auth.switchaccount.SwitchAccountFragment)?.view != null }
        val list = screen()!!.requireView().findViewById<RecyclerView>(IdRes.switchAccount_accountsList)
        waitFor { list.adapter?.itemCount == 1 }
    }

    /** Social-login job: Google sign-in is not available here and answers "not signed in". */
    @Test
    fun googleSignInAnswersNotSignedIn() {
        var state: AuthViewModel.AuthState? = null
        model.getStateLiveData().observeForever { state = it }
        screen()!!.requireView().findViewById<View>(IdRes.google_sign_in_button).performClick()
        waitFor { state is AuthViewModel.AuthState.ErrorMessageState }
        assertEquals("No credentials available", (state as AuthViewModel.AuthState.ErrorMessageState).errorMessage)
    }

    /** Onboarding job: the pages are shown and marked as seen; skipping ends the onboarding. */
    @Test
    fun onboardingShowsItsPagesAndCanBeSkipped() {
        val view = show<com.garvirio.gamecommon.baseGame.fragment.auth.onboarding.OnBoardingFragment>(EnumRegistry.LoginScreen.ON_BOARDING)
        assertEquals(7, view.findViewById<ViewPager>(R.id.component_pager).adapter!!.count)
        assertTrue(GameManager2.getInstance().store.hasOnboarding())
        view.findViewById<View>(R.id.component_skip).performClick()
        waitFor { screen() is LoadingFragment }
    }
}
