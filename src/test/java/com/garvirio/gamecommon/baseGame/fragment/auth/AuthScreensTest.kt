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
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        MessageDispatcher.getInstance().connectIfNetworkAvailable()
        // No saved account: after the welcome the app asks how to log in.
        waitFor { screen() is FirstLoginFragment }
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

    /** Social-login job: Google sign-in is not available here and answers "not signed in". */
    @Test
    fun googleSignInAnswersNotSignedIn() {
        var state: AuthViewModel.AuthState? = null
        model.getStateLiveData().observeForever { state = it }
        screen()!!.requireView().findViewById<View>(IdRes.google_sign_in_button).performClick()
        waitFor { state is AuthViewModel.AuthState.ErrorMessageState }
        assertEquals("No credentials available", (state as AuthViewModel.AuthState.ErrorMessageState).errorMessage)
    }

}
