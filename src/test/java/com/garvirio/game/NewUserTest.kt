package com.garvirio.game

import android.app.Dialog
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.IdRes
import app.dialogs.DialogManager
import app.config.StringsXml
import app.util.AppHelper
import com.garvirio.gamecommon.CloudMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.fragment.auth.RegisterFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.login.LoginFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.newPassword.NewPasswordFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.onboarding.OnBoardingFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.remindPassword.RemindPasswordFragment
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import errorreport.ErrorResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * A new user's first start, from the launcher through the login screens to the lobby, against the
 * server stand-in: onboarding, what the login and registration errors say, Google sign-in, the
 * password reminder, and a plain login that ends in the lobby without an error dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN)
class NewUserTest {

    private val user = UserJourney()
    private val errors = ArrayList<String>()
    private val errorListener = object : ErrorListener {
        override fun onErrorReported(error: ErrorResponse, message: String?) {
            errors.add("${error.errorCode.code}: ${error.message}")
        }
    }

    @Before
    fun start() {
        // The device's media player reads each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        ErrorHandlerImpl.getInstance().addListener(errorListener)
        user.start()
    }

    @After
    fun close() {
        ErrorHandlerImpl.getInstance().removeListener(errorListener)
        // The activity on show stops hearing errors, as a closed app's would (the handler lives as
        // long as the process).
        ErrorHandlerImpl.getInstance().removeListener(user.activity as ErrorListener)
        user.close()
        // The dialog queue lives as long as the process: the next test starts with none.
        DialogManager.getInstance().clearAll()
    }

    /** The dialog on show over the activity, or null. */
    private fun dialog(): Dialog? {
        val host = (user.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DialogManager") as? DialogFragment
        return host?.dialog?.takeIf { it.isShowing }
    }

    /**
     * Waits for the dialog that has a view of that id, reads its text and closes it with its
     * button; the lobby's what's new, shown before it, is closed with its own button first.
     */
    private fun readDialog(text: Int, button: Int): String {
        user.waitFor("the dialog") {
            dialog()?.takeIf { it.findViewById<View>(text) == null }?.findViewById<View>(IdRes.f0)?.let { user.tap(it) }
            dialog()?.findViewById<View>(text) != null
        }
        val dialog = dialog()!!
        val said = dialog.findViewById<TextView>(text).text.toString()
        user.tap(dialog.findViewById<View>(button))
        user.waitFor("the dialog to close") { !dialog.isShowing }
        return said
    }

    private fun errorMessage() = readDialog(IdRes.text_error_message, IdRes.button_ok)

    private fun typeLogin(nick: String, password: String) {
        user.type(IdRes.autocompleteControlNick, nick)
        user.view<EditControl>(IdRes.editControlPassword).setText(password)
        user.tap(IdRes.buttonControlLogin)
    }

    /** Onboarding job (skip): a new account's onboarding, skipped, ends in the lobby, and the loader stays away. */
    @Test
    fun skippedOnboardingEndsInTheLobby() {
        user.register("Newbie1", "abcd1234")
        user.idle(1000)
        assertNull(user.authScreen())
    }

    /** Onboarding job (next): the Next button names itself from the first page on, and Next on the last page ends in the lobby. */
    @Test
    fun onboardingPagedToItsEndEndsInTheLobby() {
        user.server.addAccount("Pager1", "abcd1234")
        user.tap(IdRes.login_button)
        user.waitFor("the login screen") { user.authScreen() is LoginFragment }
        typeLogin("Pager1", "abcd1234")
        user.waitFor("the onboarding", 30_000) { user.authScreen() is OnBoardingFragment }
        val next = user.view<TextView>(R.id.component_button_next)
        assertEquals(AppHelper.toUpper("onboarding_next"), next.text.toString().uppercase())
        repeat(6) { user.tap(next) }
        user.waitFor("the last page's label") { next.text.toString().uppercase() == AppHelper.toUpper("onboarding_close") }
        user.tap(next)
        user.waitFor("the lobby") { user.authScreen() == null }
        user.idle(1000)
        assertNull(user.authScreen())
    }

    /** Login errors: a wrong password and an unknown nick are told in words. */
    @Test
    fun wrongLoginDataIsToldInWords() {
        user.server.addAccount("Tester1", "abcd1234")
        user.tap(IdRes.login_button)
        user.waitFor("the login screen") { user.authScreen() is LoginFragment }
        typeLogin("Tester1", "wrong999")
        assertEquals("Wrong nick or password.", errorMessage())
        typeLogin("Nobody77", "abcd1234")
        assertEquals("Wrong nick or password.", errorMessage())
    }

    /**
     * Registration refused: a short nick and password and a password with a sign not allowed are
     * told by their rules; a nick that is taken is told in words.
     */
    @Test
    fun refusedRegistrationIsToldInWords() {
        user.server.addAccount("Taken1", "abcd1234")
        user.tap(IdRes.login_button)
        user.waitFor("the login screen") { user.authScreen() is LoginFragment }
        user.tap(IdRes.registerLink)
        user.waitFor("the register screen") { user.authScreen() is RegisterFragment }
        fun said(id: Int) = user.view<EditControl>(id).error.toString()
        for ((password, rule) in listOf("kot12" to "Use 8 to 32 characters with at least two letters and two digits",
                "abcd 1234" to "The password has a character that is not allowed")) {
            user.type(R.id.editControlRegisterNick, "Ta")
            user.type(R.id.editControlRegisterPassword, password)
            user.tap(R.id.buttonControlRegister)
            assertEquals(listOf("Use 3 to 14 characters for the nick", rule), listOf(said(R.id.editControlRegisterNick), said(R.id.editControlRegisterPassword)))
        }
        user.type(R.id.editControlRegisterNick, "Taken1")
        user.type(R.id.editControlRegisterPassword, "abcd1234")
        user.type(R.id.editControlRegisterRePassword, "abcd1234")
        user.view<android.widget.CompoundButton>(R.id.switchControlRegisterRules).isChecked = true
        user.tap(R.id.buttonControlRegister)
        assertEquals("Registration refused: this nick is taken.", errorMessage())
    }

    /** Google sign-in, which this device cannot give, says that it is not available. */
    @Test
    fun googleSignInSaysItIsNotAvailable() {
        user.tap(IdRes.google_sign_in_button)
        assertEquals("Sign-in with Google is not available.", errorMessage())
    }

    /**
     * Remind-password job: the remind screen refuses a wrong e-mail; the account's e-mail and phone
     * get a temporary password, whose login leads to the new-password screen, which refuses a weak
     * password and logs in with a good one, with no error after it.
     */
    @Test
    fun remindedPasswordLeadsToANewPassword() {
        user.server.addAccount("Tester4", "abcd1234", "tester4@example.com", "(44)123456789")
        user.tap(IdRes.login_button)
        user.waitFor("the login screen") { user.authScreen() is LoginFragment }
        user.tap(IdRes.remindPasswordLink)
        user.waitFor("the remind screen") { user.authScreen() is RemindPasswordFragment }
        // Its tip asks for what the screen needs: both the e-mail and the phone.
        user.tap(IdRes.imageRemindPassInfo)
        user.text("Give both the e-mail and the phone number of your account.")
        val email = user.view<EditControl>(IdRes.editControlRemindPassEmail)
        email.setText("not-an-address")
        user.tap(IdRes.buttonRemindPassword)
        assertEquals(AppHelper.getString("emial_errortip"), email.error.toString())
        email.setText("tester4@example.com")
        user.view<EditControl>(IdRes.editControlRemindPassPrefix).setText("44")
        user.view<EditControl>(IdRes.editControlRemindPassPhone).setText("123456789")
        user.tap(IdRes.buttonRemindPassword)
        readDialog(IdRes.messageText, IdRes.firstButton)
        val temporary = user.server.sentTo("tester4@example.com")
        assertNotNull(temporary)
        user.waitFor("the login screen") { user.authScreen() is LoginFragment }
        typeLogin("Tester4", temporary!!)
        user.waitFor("the new-password screen") { user.authScreen() is NewPasswordFragment }
        val password = user.view<EditControl>(R.id.editControlNewPassword)
        password.setText("abc")
        user.view<EditControl>(R.id.editControlReNewPassword).setText("abc")
        user.tap(R.id.component_button)
        assertNotNull(password.error)
        password.setText("efgh5678")
        user.view<EditControl>(R.id.editControlReNewPassword).setText("efgh5678")
        user.tap(R.id.component_button)
        user.waitFor("the login of Tester4") { app.core.GameManager2.getInstance().authManager.userInfo.nick == "Tester4" }
        // The server's answer to the new password ends its request: no timeout follows over the lobby,
        // the only error the one that asked for the new password.
        user.idle(12_000)
        assertEquals(listOf("50201: new password needed"), errors)
    }

    /**
     * A plain login ends in the lobby with no error reported and no error dialog to close; the
     * notification channels are named; the support form refuses a wrong e-mail and title in words.
     */
    @Test
    fun plainLoginShowsNoErrorDialog() {
        user.server.addAccount("Plain1", "abcd1234")
        user.logIn("Plain1", "abcd1234")
        user.idle(12_000)
        assertEquals(emptyList<String>(), errors)
        assertNull(dialog()?.findViewById(IdRes.text_error_message))
        val channels = user.activity.getSystemService(NotificationManager::class.java).notificationChannels
        assertEquals(setOf("Information: News and information about the game", "Reminders: Reminders of bonuses and rewards waiting for you",
            "Events: Tournaments and events in the game"), channels.map { "${it.name}: ${it.description}" }.toSet())
        // What's new, shown at the login over the lobby, is closed before the menu is reached, as the user must.
        user.waitFor("what's new") { dialog()?.findViewById<View>(IdRes.f0) != null }
        user.tap(dialog()!!.findViewById<View>(IdRes.f0))
        user.openPage("Support contact")
        user.type(IdRes.emailInput, "not-an-address")
        user.type(IdRes.contactInput, "my/title")
        user.type(IdRes.messageInput, "Hello there")
        user.tap(IdRes.sendButton)
        assertEquals(listOf("This e-mail address is not valid", "The title has a character that is not allowed"),
            listOf(IdRes.emailInput, IdRes.contactInput).map { user.view<EditControl>(it).error.toString() })
    }

    /**
     * Push job: a message that starts the app anew (the process gone, with the texts it had loaded;
     * no activity) is posted on channels named from the language file the first start left.
     */
    @Test
    fun aNotificationThatStartsTheAppIsPostedOnNamedChannels() {
        user.close()
        AppHelper::class.java.getDeclaredField("stringResources").apply { isAccessible = true }.set(null, StringsXml())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        // As at a device's start, androidx.startup's provider starts WorkManager.
        app.contentResolver.acquireContentProviderClient("com.garvirio.game.androidx-startup")!!.close()
        Robolectric.setupService(CloudMessagingService::class.java)
            .onMessageReceived(RemoteMessage("server", mapOf("title" to "Bonus", "body" to "Spin now", "topic" to "3"), null))
        val manager = app.getSystemService(NotificationManager::class.java)
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(manager).allNotifications.isEmpty() && System.currentTimeMillis() < deadline) user.idle(50)
        val channel = manager.getNotificationChannel(shadowOf(manager).allNotifications.last().channelId)
        assertEquals("Events", channel.name.toString())
        assertEquals(setOf("Information", "Reminders", "Events"), manager.notificationChannels.map { it.name.toString() }.toSet())
    }
}
