package app.account.security

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.GameManager2
import app.core.IdRes
import app.dialogs.DialogManager
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The account settings as a new user meets them, from the launcher through the side menu and the
 * taps, against the server stand-in: the e-mail and the phone changed with the codes sent to them,
 * the password (a short one and a wrong current one refused) and the nick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN)
class AccountSettingsJourneyTest {

    private val user = UserJourney()

    @Before
    fun enterLobby() {
        // The device's media player reads each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        user.start()
        user.server.addAccount("Owner1", "abcd1234")
        user.logIn("Owner1", "abcd1234")
    }

    @After
    fun leave() {
        user.close()
        DialogManager.getInstance().clearAll()
    }

    private fun dialog(): Dialog? {
        val host = (user.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DialogManager") as? DialogFragment
        return host?.dialog?.takeIf { it.isShowing }
    }

    /** The words of the dialog on show, closed with its button. */
    private fun readDialog(): String {
        user.waitFor("a dialog") { dialog()?.findViewById<View>(IdRes.text_error_message) != null }
        val dialog: Dialog = dialog()!!
        val said = dialog.findViewById<TextView>(IdRes.text_error_message).text.toString()
        user.tap(dialog.findViewById<View>(IdRes.button_ok))
        user.waitFor("the dialog to close") { !dialog.isShowing }
        return said
    }

    private fun error(id: Int) = user.view<EditControl>(id).error?.toString()

    /** Account settings job: e-mail, phone, password and nick changed from the side menu's Account page. */
    @Test
    fun emailPhonePasswordAndNickAreChanged() {
        val sideMenu = user.activity.findViewById<SideMenuLayout>(IdRes.sideMenuLayout)!!
        user.tap(user.view<View>(R.id.tabBarControl), 0.1f, 0.8f)
        user.play(400)
        user.waitFor("the side menu") { sideMenu.isDrawerOpen() }
        val list = user.view<ViewGroup>(IdRes.side_menu_list)
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(IdRes.menu_item_title)!! }
            .first { it.isShown && it.text.toString().equals("Account", true) }
        user.tap(row.parent as View)
        user.play(400)
        user.waitFor("the account page") { !sideMenu.isDrawerOpen() }
        val player = GameManager2.getInstance().authManager.userInfo

        user.type(IdRes.editControlNewEmail, "owner@example.com")
        user.type(IdRes.editControlConfirmEmail, "owner@example.com")
        user.tap(IdRes.buttonControlChangeEmail)
        user.waitFor("the code sent to the e-mail") { user.server.sentTo("owner@example.com") != null }
        user.type(IdRes.editControlVerificationCode, user.server.sentTo("owner@example.com"))
        user.tap(IdRes.buttonControlVerifyEmail)
        user.waitFor("the new e-mail") { user.find<TextView>(IdRes.textControlCurrEmail)?.text.toString() == "owner@example.com" }

        user.type(IdRes.editControlPhonePrefix, "48")
        user.type(IdRes.editControlNewPhone, "600100200")
        user.tap(IdRes.buttonControlChangePhone)
        user.waitFor("the code sent to the phone") { user.server.sentTo("(48)600100200") != null }
        user.type(IdRes.editControlPhoneCode, user.server.sentTo("(48)600100200"))
        user.tap(IdRes.buttonControlVerifyPhone)
        user.waitFor("the new phone") { user.view<TextView>(IdRes.textControlCurrentPhone).text.toString() == "(48)600100200" }

        user.type(IdRes.editControlCurrPassword, "wrong111")
        user.type(IdRes.editControlNewPassword, "ab1")
        user.type(IdRes.editControlReNewPassword, "ab1")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        assertEquals("a short new password is refused", "Password errortip", error(IdRes.editControlNewPassword))
        user.type(IdRes.editControlNewPassword, "efgh5678")
        user.type(IdRes.editControlReNewPassword, "efgh5678")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        user.waitFor("the refusal") { error(IdRes.editControlCurrPassword) == "The current password is wrong" }
        // The server's refusal is told in a dialog as well: closed with its button.
        user.idle(300)
        if (dialog() != null) readDialog()
        user.type(IdRes.editControlCurrPassword, "abcd1234")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        user.waitFor("the password changed") { user.view<TextView>(IdRes.textControlCurrPassword).text.toString() == "Password changed" }

        user.type(IdRes.editControlNick, "Owner9")
        user.tap(IdRes.buttonControlNick)
        user.waitFor("the new nick") { player.nick == "Owner9" }
        assertEquals("owner@example.com", player.email)
        assertEquals("(48)600100200", player.tel)
    }
}
