package app.bank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.Rect
import android.net.Uri
import android.webkit.MimeTypeMap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Section
import app.dialogs.DialogManager
import app.avatar.AvatarEditFragment
import app.profile.filter.EditProfileFragment
import app.resources2.ResourceIds
import com.canhub.cropper.CropImageView
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.billing.InAppBillingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowView
import server.OtherPlayer
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * The bank and the account as a new user meets them, from the launcher through the taps, against the
 * server stand-in: the bank's pages filled from the server, a purchase the store refuses, the safe,
 * the gift, transfers to another player, the history; the account settings' e-mail, phone, password
 * and nick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN)
class BankJourneyTest {

    private val user = UserJourney()
    private val bank get() = BankingManager.getInstance()

    @Before
    fun enterLobby() {
        // The device's media player reads each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        // The store's manager lives as long as the process, its retry delay doubling at each failed setup: a launch starts with a new one.
        InAppBillingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        user.start()
        user.server.addAccount("Banker1", "abcd1234", "banker1@example.com", "")
        user.server.addAccount("Other2", "abcd1234")
        // A player of VIP level Crystal (5), which transfers take.
        user.server.setVipLevel("Banker1", 5)
        user.logIn("Banker1", "abcd1234")
    }

    @After
    fun leave() {
        user.close()
        DialogManager.getInstance().clearAll()
    }

    private fun tabs() = user.view<LobbyTabsControl>(IdRes.lobbyTabsControl)

    /** Opens the bank (the tab bar's last tab) and slides its tabs to the page of that section. */
    private fun openBankPage(section: Section, page: Int): View {
        if (user.find<View>(IdRes.lobbyTabsControl) == null) {
            user.tapTab(4)
        }
        repeat(8) {
            if (tabs().getMenuId(tabs().currentItemRounded) != section) {
                val right = tabs().tabs.indexOfFirst { it.menuId == section } > tabs().currentItemRounded
                user.tap(user.view<View>(IdRes.lobbyTabsIndicator), if (right) 0.9f else 0.1f, 0.5f)
                // The pager slides to the page while the window is drawn.
                user.play(500)
            }
        }
        assertEquals(section, tabs().getMenuId(tabs().currentItemRounded))
        return user.view(page)
    }

    /** The store's setup, which failed at the lobby's start, is told first (about 2 s after the Bank opens): its message read and closed. */
    private fun closeTheStoresMessage() {
        user.idle(1500)
        readDialogs()
    }

    /** The words of the dialogs that show, one after the other, each closed with its OK. */
    private fun readDialogs(): List<String> {
        val said = ArrayList<String>()
        user.idle(300)
        while (user.dialog() != null) {
            val dialog = user.dialog()!!
            said.add(user.texts(dialog.window!!.decorView).joinToString(" / "))
            // A message's OK button is wide enough to hold its word and to be tapped.
            val ok = user.text("OK")
            if (ok.id == IdRes.firstButton || ok.id == IdRes.button_ok) assertTrue(said.last(), ok.width >= 48 * ok.resources.displayMetrics.density)
            user.tapText("OK")
            user.waitFor("the dialog to close") { !dialog.isShowing }
            user.idle(300)
        }
        return said
    }

    /** Opens the safe with its PIN, moves money into (plus) or out of (minus) it, and closes it, which sends the move. */
    private fun moveSafe(amount: String, button: Int) {
        pin(IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4)
        user.type(IdRes.valueEdit, amount)
        user.tap(button)
        user.tap(IdRes.xButton)
        user.idle(500)
    }

    // The display reports a PIN half a second after its fourth digit.
    private fun pin(vararg keys: Int) = keys.forEach { user.tap(it) }.also { user.idle(600) }

    private fun transfer(nick: String, amount: String) {
        user.type(IdRes.autocompleteControl_nickEditText, nick)
        user.type(IdRes.amountEditText_bankTransfer_amount, amount)
        user.type(IdRes.editControl_bankTransfer_comment, "for you")
        // The first tap looks the nick up, the second sends the form.
        user.tap(IdRes.buttonControl_transfer)
        user.idle(500)
        user.tap(IdRes.buttonControl_transfer)
        user.play(500)
    }

    /** A transfer of 150 to Other2, confirmed on its page, which shows what goes to whom; the result closed. */
    private fun confirmedTransfer() {
        transfer("Other2", "150")
        user.waitFor("the transfer's confirmation") { user.find<View>(IdRes.yes_button) != null }
        assertEquals(listOf("150$", "To the player:", "Other2"), listOf(IdRes.cash_text_view, IdRes.to_player_text_view,
            IdRes.user_nick_text_view).map { shown(user.view(it)) })
        user.tap(IdRes.yes_button)
        user.waitFor("the transfer's result") { user.dialog() != null }
        assertEquals(listOf("Transfer / The transfer has been sent. / OK"), readDialogs())
        user.play(500)
        // The confirmation closed, the side menu shows again: a tap beside it goes back to the bank.
        if (user.sideMenu.isDrawerOpen()) user.tap(user.activity.window.decorView, 0.9f, 0.5f)
        user.play(500)
    }

    /**
     * Bank jobs, one after the other as a new user goes through the pages: the summary shows the
     * player's money; a packet tapped ends in the store's refusal, in words, and nothing is bought;
     * the safe, the gift, the transfers (each confirmed on a page that shows its amount and receiver),
     * and the history's lines of them all, each one's name and amount on the window.
     */
    @Test
    fun aNewUserGoesThroughTheBankPages() {
        val summary = openBankPage(Section.SUMMARY, IdRes.bankSummaryTab)
        assertEquals(listOf("Summary", "Purchase", "Premium codes", "Safe", "Transfer", "Gift", "Transaction history"), tabs().tabs.map { it.title })
        assertEquals("10.000$", user.view<TextView>(IdRes.amountText_bankSummary_availableMoney).text.toString())
        assertEquals("0$", user.view<TextView>(IdRes.amountText_bankSummary_inGameMoney).text.toString())
        assertTrue(user.texts(summary).toString(), user.texts(summary).none { it.contains("NO_STRING") })
        openBankPage(Section.PURCHASE, IdRes.bankBonusPurchaseTab)
        closeTheStoresMessage()
        assertEquals("BUY", user.view<TextView>(IdRes.packetBuyButton).text.toString().trim())
        user.tap(IdRes.packetBuyButton)
        user.waitFor("the store's answer") { user.dialog() != null }
        val said = readDialogs()
        assertTrue(said.toString(), said.any { it.contains("Purchases are not available.") })
        assertEquals(10000, bank.getUserAccount())
        assertEquals(10000, user.server.cashOf("Banker1"))

        // Safe and gift: money goes into the safe and out of it, more than it holds is refused;
        // with little cash left the gift is taken.
        openBankPage(Section.SAFE, IdRes.bankSafeTab)
        readDialogs()
        moveSafe("9500", IdRes.plusIcon)
        assertEquals(9500, bank.getSafeBalance())
        assertEquals(500, user.server.cashOf("Banker1"))
        moveSafe("400", IdRes.minusIcon)
        assertEquals(9100, bank.getSafeBalance())
        assertEquals(900, user.server.cashOf("Banker1"))
        moveSafe("100000", IdRes.minusIcon)
        assertEquals(listOf("Safe / The safe has been opened with the PIN: 1234 / OK", "Notice / Not enough money. / OK"), readDialogs())
        assertEquals(9100, bank.getSafeBalance())
        // A new PIN, typed twice under each step's prompt, opens the safe; 1234 no longer does.
        fun answer(vararg keys: Int) = pin(*keys).let { user.waitFor("the answer") { user.dialog() != null }; readDialogs() }
        answer(IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4)
        user.tap(IdRes.changePinLabel)
        val prompt = user.view<TextView>(IdRes.infoLabel)
        assertEquals("Enter a new PIN", shown(prompt))
        assertTrue(user.view<View>(IdRes.cancelButton).isShown)
        // Cancel leaves the steps and goes with the keypad.
        user.tap(IdRes.cancelButton)
        assertEquals("Currently in safe", shown(prompt))
        assertNull(user.find<View>(IdRes.cancelButton))
        user.tap(IdRes.changePinLabel)
        pin(IdRes.key4, IdRes.key3, IdRes.key2, IdRes.key1)
        assertEquals("Confirm the new PIN", shown(prompt))
        val mailed = "Safe / The PIN has been sent to your e-mail, if your account has one. Open the safe with it. / OK"
        assertEquals(listOf(mailed), answer(IdRes.key4, IdRes.key3, IdRes.key2, IdRes.key1))
        assertEquals("Enter pin", shown(prompt))
        // Forgot PIN: Remind mails the PIN to the player's address, and the safe says so.
        user.tap(IdRes.forgetPinLabel)
        user.tapText("REMIND")
        user.waitFor("the answer") { user.dialog()?.let { user.texts(it.window!!.decorView).contains("OK") } == true }
        assertEquals(listOf(mailed), readDialogs())
        assertEquals("4321", user.server.sentTo("banker1@example.com"))
        assertEquals(listOf("Notice / Wrong PIN. / OK"), answer(IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4))
        assertEquals(listOf("Safe / The safe has been opened with the PIN: 4321 / OK"), answer(IdRes.key4, IdRes.key3, IdRes.key2, IdRes.key1))
        assertEquals("Currently in safe", shown(prompt))
        assertTrue(user.texts(openBankPage(Section.GIFT, IdRes.bankGiftTab)).contains("Take a gift of cash when yours runs low."))
        user.tap(IdRes.buttonControl_takeCredit)
        user.waitFor("the gift") { bank.getUserAccount() == 1900L }
        assertEquals(1900, user.server.cashOf("Banker1"))

        // Transfers: two reach the other player; an unknown nick and more than the balance are refused.
        openBankPage(Section.TRANSFER, IdRes.bankTransferTab)
        readDialogs()
        repeat(2) { confirmedTransfer() }
        assertEquals(10300, user.server.cashOf("Other2"))
        assertEquals(1600, user.server.cashOf("Banker1"))
        transfer("Nobody99", "150")
        assertEquals(listOf("Notice / No player has this nick. / OK"), readDialogs())
        assertNull(user.find<View>(IdRes.yes_button))
        transfer("Other2", "999999")
        assertEquals("You don't have that much cash", user.view<TextView>(IdRes.amountEditText_bankTransfer_amount).error.toString())
        assertNull(user.find<View>(IdRes.yes_button))
        assertEquals(10300, user.server.cashOf("Other2"))

        // History: the page (loaded beside the summary when the bank opened) shows the lines of then;
        // a pull from its top brings the new ones. Robolectric's own runner of view animations never
        // tells a view that its animation ended (View.onAnimationEnd), which the refresh circle waits
        // for before it asks; as on a device, the pull's animations run in the window's drawing.
        // A game round, which the server books as the player plays.
        user.server.addRound("Banker1", -100)
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        val lines = user.view<RecyclerView>(IdRes.recyclerViewBankHistory)
        assertEquals(listOf("Cash on start / 10.000$"), historyLines(lines))
        ShadowView.setUseRealViewAnimations(true)
        try {
            user.drag(lines, 0f, 200f)
            user.waitFor("the history's new lines") { user.play(50); historyLines(lines).size == 7 }
        } finally {
            ShadowView.setUseRealViewAnimations(false)
        }
        assertEquals(listOf("Game / -100$", "Transfer to Other2 / -150$", "Transfer to Other2 / -150$", "Gift / 1.000$",
            "Out of the safe / 400$", "Into the safe / -9.500$", "Cash on start / 10.000$"), historyLines(lines))
    }

    /** Transfer as the first bank page used: it shows the cash, two transfers go through their confirm page, one over the cash is refused. */
    @Test
    fun transferAsTheFirstBankPage() {
        openBankPage(Section.TRANSFER, IdRes.bankTransferTab)
        closeTheStoresMessage()
        assertEquals("10.000$", shown(user.view(IdRes.amountTextView_availableCash)))
        repeat(2) { confirmedTransfer() }
        transfer("Other2", "999999")
        assertEquals("You don't have that much cash", user.view<TextView>(IdRes.amountEditText_bankTransfer_amount).error.toString())
        assertNull(user.find<View>(IdRes.yes_button))
        assertEquals(9700, user.server.cashOf("Banker1"))
    }

    /**
     * Pay-ins at two games' tables, each left (its money paid out): the Bank tab then opens, and its
     * history names each pay-in and pay-out line's game.
     */
    @Test
    fun paidInAtTwoGamesTheHistoryNamesThem() {
        payInAtTwoGames()
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        val lines = user.view<RecyclerView>(IdRes.recyclerViewBankHistory)
        user.waitFor("the history's lines") { user.play(50); historyLines(lines).size == 5 }
        assertEquals(paidInLines, historyLines(lines))
    }

    private val paidInLines = listOf("Paid out from Viking Chests / 500$", "Paid in to Viking Chests / -500$", "Paid out from Magic Energy / 500$",
        "Paid in to Magic Energy / -500$", "Cash on start / 10.000$")

    /** 500 paid in at Magic Energy's and at Viking Chests' table through Start's pay-in, each table left by the lobby icon (its money paid out). */
    private fun payInAtTwoGames() {
        for (game in listOf(GameId.MAGIC_ENERGY, GameId.VIKING_CHESTS)) {
            user.tap(user.rooms(game).getChildAt(0))
            user.waitFor("the $game table") { user.find<View>(IdRes.autoStartStop) != null }
            user.play(1000)
            user.tap(user.view<View>(IdRes.autoStartStop), 0.8f, 0.5f)
            user.waitFor("the pay-in at $game") { user.find<View>(IdRes.cashEdit)?.isShown == true }
            user.tap(IdRes.cashEdit)
            user.type(IdRes.cashEdit, "500")
            user.tap(IdRes.payInButton)
            user.waitFor("the money paid in at $game") { user.find<TextView>(IdRes.t9)?.text?.toString() == "500$" }
            user.tap(IdRes.clubLogo)
            user.waitFor("the lobby again from $game") { user.find<View>(IdRes.tabBarControl) != null && user.server.cashOf("Banker1") == 10000L }
        }
    }

    /** The History opened once before the tables: after pay-ins at two games and a look at the Summary, it lists each line once, newest first. */
    @Test
    fun theHistoryOpenedBeforeTheTablesListsEachLineOnce() {
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        val lines = user.view<RecyclerView>(IdRes.recyclerViewBankHistory)
        user.waitFor("the history's line") { user.play(50); historyLines(lines).isNotEmpty() }
        user.tapTab(2)
        payInAtTwoGames()
        openBankPage(Section.SUMMARY, IdRes.bankSummaryTab)
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        runCatching { user.waitFor("the history's lines", 5_000) { user.play(50); historyLines(lines) == paidInLines } }
        assertEquals(paidInLines, historyLines(lines))
    }

    /** Player A's History seen, then a switch of account to B: the History lists only B's lines. */
    @Test
    fun afterASwitchOfAccountTheHistoryListsTheNewPlayersLines() {
        // A game round of each, which the server books as they play.
        user.server.addRound("Banker1", -100)
        user.server.addRound("Other2", -200)
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        val lines = user.view<RecyclerView>(IdRes.recyclerViewBankHistory)
        user.waitFor("A's lines") { user.play(50); historyLines(lines).size == 2 }
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("Other2", "abcd1234")
        openBankPage(Section.TRANSACTION_HISTORY, IdRes.bankHistoryTab)
        user.play(1000)
        assertEquals(listOf("Game / -200$", "Cash on start / 10.000$"), historyLines(lines))
    }

    /** A new player, below the VIP level that transfers need: his Transfer page says why it is closed to him. */
    @Test
    fun aNewPlayersTransferPageSaysWhyItIsClosed() {
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("Other2", "abcd1234")
        openBankPage(Section.TRANSFER, IdRes.bankTransferTab)
        readDialogs()
        assertEquals("Transfers need the VIP level Crystal or higher.", shown(user.view(IdRes.textControl_higherVipRequiredInfo)))
    }

    /** The Bank tab seen, then a second login as another player of VIP Crystal: a transfer of a good amount goes through. */
    @Test
    fun aTransferAfterASecondLoginGoesThrough() {
        user.server.addAccount("Crystal3", "abcd1234")
        user.server.setVipLevel("Crystal3", 5)
        openBankPage(Section.TRANSFER, IdRes.bankTransferTab)
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("Crystal3", "abcd1234")
        openBankPage(Section.TRANSFER, IdRes.bankTransferTab)
        closeTheStoresMessage()
        // Today's rest: the player's cash, as the server's limits tell it.
        assertEquals("10.000$", shown(user.view(IdRes.amountTextView_remainTodayValue)))
        confirmedTransfer()
        assertEquals(10150, user.server.cashOf("Other2"))
    }

    /** The Summary of a player of VIP Crystal seen, then a second login as a player of VIP Elite: the Summary's VIP card shows Elite. */
    @Test
    fun afterASwitchOfAccountTheSummaryShowsTheNewPlayersVipCard() {
        user.server.addAccount("Elite4", "abcd1234")
        user.server.setVipLevel("Elite4", 6)
        openBankPage(Section.SUMMARY, IdRes.bankSummaryTab)
        assertEquals(listOf("VIP", "Crystal", "#FF80DEEA"), vipCard())
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("Elite4", "abcd1234")
        openBankPage(Section.SUMMARY, IdRes.bankSummaryTab)
        assertEquals(listOf("VIP", "Elite", "#FF5C6BC0"), vipCard())
    }

    /** The VIP card's label, level name and the colour of its bar. */
    private fun vipCard() = listOf(IdRes.vipLevelText, IdRes.vipNameText).map { shown(user.view(it)) } +
        "#%08X".format((user.view<View>(IdRes.colorBar).background as ColorDrawable).color)

    /** A valid premium code checked (not redeemed), then cleared and an unknown one typed: only "Premium code invalid" shows, no Redeem. */
    @Test
    fun aValidThenAnUnknownPremiumCodeShowsOnlyInvalid() {
        user.server.addGiftCode("ABC-DEF-GHJ", 700, 0)
        val page = openBankPage(Section.PREMIUM_CODES, IdRes.bankPremiumCodesTab)
        readDialogs()
        user.type(IdRes.editControl_premiumCode, "ABC-DEF-GHJ")
        user.waitFor("the code's Redeem") { user.find<View>(IdRes.buttonControl_realizeCode)?.isShown == true }
        user.type(IdRes.editControl_premiumCode, "")
        user.type(IdRes.editControl_premiumCode, "ZZZ-ZZZ-ZZZ")
        user.waitFor("the unknown code's answer") { user.view<View>(IdRes.textControl_premiumCodeInvalid).isShown }
        assertEquals(listOf("ZZZ-ZZZ-ZZZ", "Premium code invalid"), user.texts(page))
    }

    /** The rows of the history list: each one's name and amount, as far as they are on the window. */
    private fun historyLines(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.map {
        shown(it.findViewById(IdRes.textControlHistoryTransactionName)) + " / " +
            shown(it.findViewById(IdRes.textControlHistoryTransactionAmount))
    }

    /** The view's text if the whole of it is on the window (none of it cut off by its parents), else "(hidden)". */
    private fun shown(view: TextView): String {
        val rect = Rect()
        val whole = view.isShown && view.getGlobalVisibleRect(rect) && rect.height() == view.height && rect.width() == view.width
        return if (whole && view.height > 0) view.text.toString() else "(hidden)"
    }

    private fun error(id: Int) = user.view<EditControl>(id).error?.toString()

    /** Account settings job: e-mail, phone, password and nick changed from the side menu's Account page. */
    @Test
    fun emailPhonePasswordAndNickAreChanged() {
        user.openPage("Account")
        val player = GameManager2.getInstance().authManager.userInfo

        user.type(IdRes.editControlNewEmail, "owner@example.com")
        user.type(IdRes.editControlConfirmEmail, "owner@example.org")
        user.tap(IdRes.buttonControlChangeEmail)
        assertEquals("the e-mails differ", "The e-mails differ", error(IdRes.editControlConfirmEmail))
        user.type(IdRes.editControlConfirmEmail, "owner@example.com")
        user.tap(IdRes.buttonControlChangeEmail)
        user.waitFor("the code sent to the e-mail") { user.server.sentTo("owner@example.com") != null }
        user.type(IdRes.editControlVerificationCode, user.server.sentTo("owner@example.com"))
        user.tap(IdRes.buttonControlVerifyEmail)
        user.waitFor("the new e-mail") { user.find<TextView>(IdRes.textControlCurrEmail)?.text.toString() == "owner@example.com" }
        assertNull("the changed e-mail's field clears", error(IdRes.editControlConfirmEmail))

        user.type(IdRes.editControlNewPhone, "600100200")
        user.type(IdRes.editControlPhonePrefix, "4x")
        user.tap(IdRes.buttonControlChangePhone)
        assertEquals("Enter the country prefix in digits, e.g. 48", error(IdRes.editControlPhonePrefix))
        user.type(IdRes.editControlPhonePrefix, "48")
        user.tap(IdRes.buttonControlChangePhone)
        user.waitFor("the code sent to the phone") { user.server.sentTo("(48)600100200") != null }
        user.type(IdRes.editControlPhoneCode, user.server.sentTo("(48)600100200"))
        user.tap(IdRes.buttonControlVerifyPhone)
        user.waitFor("the new phone") { user.view<TextView>(IdRes.textControlCurrentPhone).text.toString() == "(48)600100200" }
        assertNull("the changed phone's prefix field clears", error(IdRes.editControlPhonePrefix))

        user.type(IdRes.editControlCurrPassword, "wrong111")
        user.type(IdRes.editControlNewPassword, "efgh5678")
        user.type(IdRes.editControlReNewPassword, "efgh5679")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        assertEquals("The passwords differ", error(IdRes.editControlReNewPassword))
        user.type(IdRes.editControlNewPassword, "ab1")
        user.type(IdRes.editControlReNewPassword, "ab1")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        assertEquals("a short new password is refused", "Use 8 to 32 characters with at least two letters and two digits", error(IdRes.editControlNewPassword))
        assertNull("its matching retype has no error", error(IdRes.editControlReNewPassword))
        user.type(IdRes.editControlNewPassword, "efgh5678")
        user.type(IdRes.editControlReNewPassword, "efgh5678")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        user.waitFor("the refusal") { error(IdRes.editControlCurrPassword) == "The current password is wrong" }
        // The server's refusal is told in a dialog as well: closed with its button.
        readDialogs()
        user.type(IdRes.editControlCurrPassword, "abcd1234")
        user.tap(IdRes.buttonControlSubmitNewPassword)
        user.waitFor("the password changed") { user.view<TextView>(IdRes.textControlCurrPassword).text.toString() == "Password changed" }
        assertEquals("the changed password's fields clear", listOf(null, null),
            listOf(IdRes.editControlCurrPassword, IdRes.editControlNewPassword).map { error(it) })

        // A nick of a wrong form, and one another player has, are refused in words.
        user.type(IdRes.editControlNick, "Pa")
        user.tap(IdRes.buttonControlNick)
        assertEquals("Use 3 to 14 letters, digits or _ - . \$ + = @ for the nick, with at least one letter", error(IdRes.editControlNick))
        user.type(IdRes.editControlNick, "Other2")
        user.tap(IdRes.buttonControlNick)
        user.waitFor("the refusal") { user.dialog() != null }
        assertEquals(listOf("Notice / This nick is taken. / OK"), readDialogs())
        user.type(IdRes.editControlNick, "Banker9")
        user.tap(IdRes.buttonControlNick)
        user.waitFor("the new nick") { player.nick == "Banker9" }
        // The player stays logged in, on the page, which shows the new nick.
        user.idle(1000)
        assertNull(user.authScreen())
        assertEquals("Banker9", user.view<TextView>(IdRes.editControlNick).text.toString())
        assertNull("the changed nick's field clears", error(IdRes.editControlNick))
        assertEquals("owner@example.com", player.email)
        assertEquals("(48)600100200", player.tel)
    }

    /**
     * Profile job: the player's own avatar on a mail the player wrote opens the player's own profile
     * page (ACHIEVEMENTS), whose avatar button opens the device's image chooser for the gallery; a
     * picked picture opens the cropper's page (its buttons worded), and the crop, uploaded, is served
     * back as a picture, which the reopened profile shows.
     */
    @Test
    fun ownAvatarOpensTheProfilePage() {
        val me = GameManager2.getInstance().gameManager.getLocalPlayer().uid
        OtherPlayer(user.server, "Other2", "abcd1234").use { other ->
            other.sendMail(me, "Hello")
            user.tapTab(3)
            user.waitFor("the threads tab") {
                if (user.findAnywhere<LobbyTabsControl>(ResourceIds.mailsTabs)?.currentItemRounded != 2) {
                    user.findAnywhere<View>(ResourceIds.mailsTabsIndicator)?.let { user.tap(it, 2.5f / 3, 0.5f) }
                    user.play(300)
                }
                user.find<RecyclerView>(ResourceIds.threadMailsRecycler)?.childCount == 1
            }
            user.tap(user.view<RecyclerView>(ResourceIds.threadMailsRecycler).getChildAt(0))
            user.type(ResourceIds.chatEdit, "Hi")
            user.view<TextView>(ResourceIds.chatEdit).onEditorAction(4)
            assertEquals("Hi", other.receiveMail())
            val bubbles = user.view<RecyclerView>(ResourceIds.messagesList)
            user.waitFor("the player's mail") { (0 until bubbles.childCount).any { bubbles.getChildAt(it).findViewById<TextView>(ResourceIds.messageText)?.text.toString() == "Hi" } }
            fun mine() = (0 until bubbles.childCount).map { bubbles.getChildAt(it) }
                .first { it.findViewById<TextView>(ResourceIds.messageText)?.text.toString() == "Hi" }
            user.tap(mine().findViewById<View>(ResourceIds.avatar))
            user.waitFor("the profile page") { user.find<View>(IdRes.imageControlEditProfilePlusIcon)?.isShown == true }
            assertTrue(FragmentManager.findFragment<Fragment>(user.view(IdRes.imageControlEditProfilePlusIcon)) is EditProfileFragment)
            user.tap(IdRes.imageControlEditProfilePlusIcon)
            user.waitFor("the gallery's chooser") { user.outside.isNotEmpty() }
            val pick = user.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_CHOOSER, user.outside.last().action)
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            assertEquals("image/*", pick.type)

            // The user picks a picture in the gallery and allows the app to read it: the cropper's page
            // opens with it.
            val picture = File(user.activity.cacheDir, "me.png")
            picture.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            shadowOf(user.activity).receiveResult(user.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            user.waitFor("the cropper's page") { user.find<View>(IdRes.cropImageViewAvatar)?.isShown == true }
            // Its buttons say what they do.
            listOf("Save", "Rotate", "Crop").forEach { user.text(it) }

            // The host stops at the crop itself (the cropper needs EGL, which Robolectric lacks): the
            // cropper's result, the picked picture, is handed to the page as the cropper hands it.
            // The page uploads it; the server serves it back as a picture, and the player's avatar
            // takes its new version.
            val crop = user.view<CropImageView>(IdRes.cropImageViewAvatar)
            val cropped = BitmapFactory.decodeFile(picture.path)
            val result = CropImageView.CropResult::class.java.constructors.single()
                .newInstance(cropped, Uri.fromFile(picture), cropped, null, null, FloatArray(8), null, null, 0, 1) as CropImageView.CropResult
            FragmentManager.findFragment<AvatarEditFragment>(crop).onCropImageComplete(crop, result)
            user.waitFor("the avatar's new version") { GameManager2.getInstance().gameManager.getLocalPlayer().avatarVersion.toInt() == 1 }
            val served = URL("http://127.0.0.1:${System.getProperty("game.http.port")}/web/avatar/get?uid=$me").readBytes()
            val image = ImageIO.read(ByteArrayInputStream(served))
            assertEquals("200x200", "${image?.width}x${image?.height}")

            // Reopened, the profile shows the new avatar (the picked red picture), its version kept.
            user.activity.onBackPressed()
            user.waitFor("the thread") { user.find<View>(IdRes.imageControlEditProfilePlusIcon) == null }
            user.tap(mine().findViewById<View>(ResourceIds.avatar))
            user.waitFor("the profile page") { user.find<View>(IdRes.imageControlEditProfilePlusIcon)?.isShown == true }
            val avatar = user.view<AvatarControl>(IdRes.avatarControlEditProfile)
            user.waitFor("the new avatar") { avatar.getBitmap().let { it.getPixel(it.width / 2, it.height / 2) } == Color.RED }
            assertEquals(1, GameManager2.getInstance().gameManager.getLocalPlayer().avatarVersion.toInt())
        }
    }
}
