package com.garvirio.lobby

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.dialogs.DialogManager
import app.dialogs.ErrorDialog
import app.dialogs.SupportContactDialog
import app.evtatra.OverlayIds
import app.resources2.ResourceIds
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.fragment.auth.switchaccount.SwitchAccountFragment
import com.garvirio.gamecommon.baseGame.fragment.settings.GameSettingsBottomSheetControl
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The lobby's own navigation as a new user meets it: the tab bar, the side menu and its pages,
 * back to the tab bar, and log out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class LobbyNavigationTest {

    private companion object {
        var registered = 0
    }

    private lateinit var user: UserJourney
    private val bar get() = user.view<TabBarControl>(IdRes.tabBarControl)
    private val barShown get() = user.find<View>(IdRes.tabBarControl) != null

    @Before
    fun enterLobby() {
        user = UserJourney().start()
        // The stand-in lives as long as the JVM: each test registers a nick of its own.
        user.register("Newbie${++registered}", "abcd1234")
    }

    @After
    fun leave() {
        user.close()
        // The dialog queue lives as long as the process: the next test starts with none.
        DialogManager.getInstance().clearAll()
    }

    /** A finger's tap at a point of the view, given as fractions of its size; the window is drawn a while after. */
    private fun tapAt(view: View, x: Float, y: Float) {
        user.tap(view, x, y)
        user.play(400)
    }

    /**
     * Answers the dialogs on show one after the other, as the user does (after a login: what's new):
     * their OK, or a confirmation's first choice.
     */
    private fun answerDialogs(awaited: (Dialog) -> Boolean = { false }) {
        repeat(5) {
            val dialog = user.dialog()?.takeIf { !awaited(it) } ?: return
            val button = listOf(IdRes.button_ok, IdRes.f0, IdRes.buttonControl_changeAvatar_positive)
                .firstNotNullOfOrNull { dialog.findViewById<View>(it) } ?: return
            user.tap(button)
            user.play(400)
        }
    }

    /** The colour the user sees at that point of the view. */
    private fun colourAt(view: View, x: Float, y: Float): Int {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel((view.width * x).toInt(), (view.height * y).toInt())
    }

    /** Tabs job: each tab shows its own placeholder, and a tap on one shows its page. */
    @Test
    fun tabsShowAndSwitch() {
        val colours = (0 until 5).map { colourAt(bar, (it + 0.5f) / 5, 0.8f) }
        assertEquals("five tabs told apart: $colours", 5, colours.toSet().size)
        user.tapTab(1)
        user.waitFor("the friends tab") { user.find<View>(ResourceIds.friendsNavigation) != null }
        assertNotEquals("the selected tab changes its look", colours[1], colourAt(bar, 0.3f, 0.8f))
        user.tapTab(2)
        user.waitFor("the games tab") { user.find<View>(ResourceIds.gamesNavigation) != null }
    }

    /**
     * Play's way in: a game tile's tap shows the game's splash and its rooms page, and no error
     * dialog (a sound the player could not open, 705; an image no file holds, 169) waits over the lobby.
     */
    @Test
    fun aGameTileOpensItsRoomsWithNoErrorQueued() {
        val errors = ArrayList<String>()
        val listener = ErrorListener { error, _ -> errors.add("${error.errorCode.code}: ${error.message}") }
        ErrorHandlerImpl.getInstance().addListener(listener)
        user.tapTile(GameId.VIDEO_POKER)
        user.waitFor("the rooms", 30_000) { user.find<ListView>(IdRes.listView)?.childCount == 3 }
        user.play(1000)
        ErrorHandlerImpl.getInstance().removeListener(listener)
        val queue = DialogManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogManager.getInstance()) as List<*>
        assertTrue("no error dialog queued; reported: $errors", queue.none { it is ErrorDialog.ErrorRequest })
    }

    /**
     * Side menu job: each row opens its page over the whole lobby, with a background and no image
     * (169) or string (255) missing, and its Back brings the tab bar back.
     */
    @Test
    fun sideMenuRowsOpenTheirPages() {
        val errors = ArrayList<String>()
        val listener = ErrorListener { error, _ -> errors.add("${error.errorCode.code}: ${error.message}") }
        ErrorHandlerImpl.getInstance().addListener(listener)
        val content = user.activity.findViewById<View>(IdRes.sub_menu_container)
        for (label in listOf("REWARDS", "RANKS", "SETTINGS", "NOTIFICATIONS", "HELP", "CHANGELOG", "SUPPORT CONTACT")) {
            val page = user.openPage(label)
            assertEquals("$label fills the lobby", content.height, page.height)
            assertTrue("$label has a background", page.height > 0 && (page as ViewGroup).getChildAt(0).background != null)
            assertTrue("no tab bar over $label", !barShown)
            tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
            user.waitFor("back from $label") { user.page() == null && barShown }
        }
        ErrorHandlerImpl.getInstance().removeListener(listener)
        assertEquals("no image or string missing", emptyList<String>(), errors.filter { it.startsWith("169:") || it.startsWith("255:") })
    }

    /** Log out job: the log-out row leads to the saved accounts to switch to; his own row takes the player back to the lobby. */
    @Test
    fun logOut() {
        user.tapSideMenu("LOGOUT")
        user.waitFor("the switch-account screen") { user.authScreen() is SwitchAccountFragment }
        user.tapText("Newbie$registered")
        user.waitFor("the lobby") { user.authScreen() == null }
    }

    /** Notifications job: an in-app option and the server's master switch, changed, are as left when the page opens again. */
    @Test
    fun notificationSettingsAreKept() {
        var page = user.openPage("NOTIFICATIONS")
        val box = { row: Int -> page.findViewById<View>(row).findViewById<View>(IdRes.settingsCheckBox_secondOption) }
        val external = { page.findViewById<View>(IdRes.switchControlExternalNotifications) }
        val topics = { page.findViewById<RecyclerView>(IdRes.recyclerViewExternalNotifications).childCount }
        user.waitFor("the server's options") { topics() > 0 }
        assertTrue("a new player gets the server's notifications", external().findViewById<View>(IdRes.view_switch_thumb_on).isShown)
        val checked = colourAt(box(IdRes.notifChooseControlAppUpdate), 0.5f, 0.5f)
        assertEquals("a new player gets gifts told", checked, colourAt(box(IdRes.notifChooseReceiveGift), 0.5f, 0.5f))
        tapAt(box(IdRes.notifChooseReceiveGift), 0.5f, 0.5f)
        tapAt(external().findViewById(IdRes.layout_switch), 0.5f, 0.5f)
        tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.waitFor("back from the notifications") { user.page() == null && barShown }

        page = user.openPage("NOTIFICATIONS")
        user.waitFor("the server's options again") { topics() > 0 }
        assertTrue("the server's notifications stay off", external().findViewById<View>(IdRes.view_switch_thumb_off).isShown)
        assertEquals(checked, colourAt(box(IdRes.notifChooseControlAppUpdate), 0.5f, 0.5f))
        assertNotEquals("the gift option stays off", checked, colourAt(box(IdRes.notifChooseReceiveGift), 0.5f, 0.5f))
    }

    /** Support job: the form refuses a message left empty, and sends a written one, which the confirmation tells. */
    @Test
    fun supportFormSendsAndRefusesAnEmptyMessage() {
        // What's new, shown at the login over the lobby, is closed first, as the user must.
        user.waitFor("what's new") { user.dialog()?.findViewById<View>(IdRes.f0) != null }
        assertOkSized(user.dialog()!!.findViewById(IdRes.f0))
        answerDialogs()
        user.openPage("SUPPORT CONTACT")
        answerDialogs()
        user.type(IdRes.emailInput, "newbie@example.com")
        user.type(IdRes.contactInput, "Newbie1")
        val message = user.view<View>(IdRes.messageInput)
        val look = message.background
        user.tap(IdRes.sendButton)
        user.play(1000)
        assertTrue("no confirmation for an empty message", user.dialog() !is SupportContactDialog)
        assertNotEquals("the message field is marked", (look as GradientDrawable).color?.defaultColor, (message.background as GradientDrawable).color?.defaultColor)

        user.type(IdRes.messageInput, "The lobby is fine.")
        user.tap(IdRes.sendButton)
        user.waitFor("the confirmation") {
            answerDialogs { it is SupportContactDialog }
            user.dialog() is SupportContactDialog
        }
        val dialog = user.dialog()!!
        assertEquals(listOf("Support", "Your message has been sent. We will answer it at:", "newbie@example.com",
            "Thank you for writing to us.", "OK"), user.texts(dialog.window!!.decorView))
        assertOkSized(dialog.findViewById(IdRes.support_contact_button))
    }

    /** A dialog's one button as big as the message dialogs' OK: 40 dp high, across the dialog but for its 4 dp margins. */
    private fun assertOkSized(button: View) {
        val dp = button.resources.displayMetrics.density
        val row = button.parent as View
        assertEquals(Math.round(40 * dp), button.height)
        assertEquals(row.width - row.paddingLeft - row.paddingRight - 8 * dp, button.width.toFloat(), 2f)
    }

    /** Leaving job: the lobby left in the background and reclaimed there by the system comes back with its tab bar. */
    @Test
    fun theLobbyReclaimedInTheBackgroundComesBack() {
        user.leaveAndComeBackReclaimed()
        user.waitFor("the lobby again") { barShown }
    }

    /**
     * Game settings job: every switch and choice reads its word, and Sounds and Big win, changed,
     * are as left when the page opens again.
     */
    @Test
    fun gameSettingsAreKept() {
        var page = user.openPage("SETTINGS")
        user.play(500)
        val switch = { id: Int -> page.findViewById<CompoundButton>(id) }
        val words = listOf(R.id.switchControlSettingsSounds, R.id.switchControlSettingsChatMessageSound, R.id.switchControlSettingsBigWinNotification,
            R.id.switchControlSettingsChat, R.id.switchControlChatTranslation, R.id.switchControlSettingsChatForSpectator,
            R.id.radioButtonSettingsPublic, R.id.radioButtonSettingsForFriends, R.id.radioButtonSettingsPrivate)
            .map { switch(it).text.toString() }
        assertTrue("each switch has its word: $words", words.none { it.isBlank() })
        val shown = user.texts(page)
        assertTrue("no string missing: $shown", shown.none { it.contains("NO_STRING") })
        val owners = listOf(R.id.switchControlSettingsChatForSpectator, R.id.textControlSettingsRoomStatus, R.id.radioButtonSettingsPublic,
            R.id.editControlSettingsRoomPassword, R.id.buttonControlConfirmRoomStatus).filter { page.findViewById<View>(it).isShown }
        assertEquals("a player with no room sees no owner rows", emptyList<Int>(), owners)
        assertTrue("the confirm and new tournaments rows have words", page.findViewById<TextView>(R.id.buttonControlConfirmRoomStatus).text.isNotBlank()
            && user.texts(switch(R.id.switchControlSettingsNewTournamentNotification).parent as View).isNotEmpty())
        val sounds = switch(R.id.switchControlSettingsSounds).isChecked
        val bigWin = switch(R.id.switchControlSettingsBigWinNotification).isChecked
        tapAt(switch(R.id.switchControlSettingsSounds), 0.9f, 0.5f)
        tapAt(switch(R.id.switchControlSettingsBigWinNotification), 0.9f, 0.5f)
        tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.waitFor("back from the settings") { user.page() == null && barShown }

        page = user.openPage("SETTINGS")
        user.play(500)
        assertEquals("Sounds as left", !sounds, switch(R.id.switchControlSettingsSounds).isChecked)
        assertEquals("Big win as left", !bigWin, switch(R.id.switchControlSettingsBigWinNotification).isChecked)
    }

    /** Back job: Back with the settings' emoticons picker open closes the picker, not the page; its choices read their words. */
    @Test
    fun backWithTheEmoticonsPickerOpenClosesThePickerOnly() {
        val page = user.openPage("SETTINGS")
        user.play(500)
        tapAt(page.findViewById(R.id.textControlEmoticonsValue), 0.5f, 0.5f)
        val picker = page.findViewById<GameSettingsBottomSheetControl>(R.id.pickerBottomSheetControlSettings)
        user.waitFor("the emoticons picker") { picker.isExpanded() }
        user.activity.onBackPressed()
        user.play(1000)
        assertTrue("the picker closed, the page stays", !picker.isExpanded() && user.page() === page && page.isShown)
    }

    /**
     * VIP settings job: a Silver player picks Bronze for his nick colour on SETTINGS; leaving the page saves it (772),
     * SETTINGS opened again shows it, and no error follows (the server answered, 773).
     */
    @Test
    fun aVipPlayersNickColourIsKept() {
        silverOwner()
        val errors = ArrayList<String>()
        val listener = ErrorListener { error, _ -> errors.add("${error.errorCode.code}: ${error.message}") }
        ErrorHandlerImpl.getInstance().addListener(listener)
        var page = user.openPage("SETTINGS")
        user.play(500)
        tapAt(page.findViewById(R.id.textControlValueNick), 0.5f, 0.5f)
        val picker = page.findViewById<GameSettingsBottomSheetControl>(R.id.pickerBottomSheetControlSettings)
        user.waitFor("the nick colours") { picker.isExpanded() }
        user.playAll(500)
        // The wheel turned, as a swipe turns it, to its top (his own level's row), then one row down: Bronze.
        val list = picker.findViewById<RecyclerView>(R.id.rv_settings)
        list.smoothScrollBy(0, -list.getChildAt(0).height)
        user.playAll(1000)
        list.smoothScrollBy(0, list.getChildAt(0).height)
        user.playAll(1000)
        assertEquals("Bronze picked", "Bronze", picker.primaryDisplayValue)
        user.tap(user.findAnywhere<View>(IdRes.secondary_button)!!)
        user.playAll(500)
        tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.waitFor("back from the settings") { user.page() == null && barShown }
        page = user.openPage("SETTINGS")
        // A request unanswered for 10 s is reported at the next data from the server (SETTINGS opened again).
        val until = System.currentTimeMillis() + 11_000
        while (System.currentTimeMillis() < until) user.play(500)
        assertEquals("the nick colour kept", "Bronze >", page.findViewById<TextView>(R.id.textControlValueNick).text.toString())
        tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.waitFor("back from the settings") { user.page() == null && barShown }
        user.openPage("SETTINGS")
        user.play(1000)
        ErrorHandlerImpl.getInstance().removeListener(listener)
        assertEquals("no error after the change", emptyList<String>(), errors)
    }

    /** What's new job: the dialog at the start says what it tells. */
    @Test
    fun theWhatsNewDialogSaysWhatItIs() {
        user.waitFor("what's new") { user.dialog()?.findViewById<View>(IdRes.Ip) != null }
        assertEquals("This version brings fixes and improvements. Thank you for playing!",
            user.dialog()!!.findViewById<TextView>(IdRes.Ip).text.toString())
    }

    /** Games page job: the play button reads its word at the first look, before any tile is tapped. */
    @Test
    fun thePlayButtonReadsItsWordAtOnce() {
        user.play(500)
        assertEquals("PLAY NOW", user.view<ButtonControl>(IdRes.lobby_games_play).text.toString())
    }

    /** Back job: one Back from a side page, and one from a game's rooms page, brings the lobby back, not the menu. */
    @Test
    fun oneBackFromASidePageOrTheRoomsBringsTheLobby() {
        val help = user.openPage("HELP")
        tapAt(help.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.play(1000)
        assertTrue("the lobby after one Back from a page", user.page() == null && !user.sideMenu.isDrawerOpen() && barShown)
        user.rooms(GameId.VIDEO_POKER)
        user.play(1000)
        tapAt(user.page()!!.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.play(1000)
        assertTrue("the lobby after one Back from the rooms", user.page() == null && !user.sideMenu.isDrawerOpen() && barShown)
    }

    /** The player made Silver (3) by the server and logged in again, on the lobby: he may make private rooms. */
    private fun silverOwner(): String {
        val owner = "Newbie$registered"
        user.server.setVipLevel(owner, 3)
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn(owner, "abcd1234")
        answerDialogs()
        return owner
    }

    /** On a game's rooms, the floating button's menu and its Private: the private room page; its fee row. */
    private fun openPrivateRoomPage(): TextView {
        val menu = user.view<ViewGroup>(IdRes.bubbleMenu)
        tapAt(menu.getChildAt(menu.childCount - 1), 0.5f, 0.5f)
        user.tapText("Private")
        user.waitFor("the private room page") { user.findAnywhere<View>(IdRes.editControl_mahjongRoomDialog_password) != null }
        return user.findAnywhere(IdRes.textControl_mahjongRoomDialog_entryfee_value)!!
    }

    /**
     * From a table: its Menu opens the side menu, which stays open, and its SETTINGS the settings page; the
     * room password field's text, or null while the field is hidden.
     */
    private fun roomPasswordOnSettings(): List<String>? {
        user.tap(R.id.hamburger)
        user.play(1000)
        assertTrue("the side menu opened by the table's Menu", user.sideMenu.isDrawerOpen())
        val page = user.openPage("SETTINGS")
        user.play(500)
        val password = page.findViewById<View>(R.id.editControlSettingsRoomPassword).takeIf { it.isShown }?.let { user.texts(it) }
        tapAt(page.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.waitFor("the table again") { user.page() == null && user.find<View>(R.id.clubLogo) != null }
        return password
    }

    /**
     * Private room job: a Silver player's floating button on a game's rooms opens its menu, its Private the
     * private room page; the room made with a password seats him (the table's Menu opens the side menu and its
     * SETTINGS, whose password field reads the room's) and is listed, and another player gets in with its password
     * after a wrong one is refused; on his SETTINGS no password field shows.
     */
    @Test
    fun theRoomsFloatingButtonOpensThePrivateRoom() {
        val owner = silverOwner()
        user.rooms(GameId.VIDEO_POKER_2)
        user.play(1000)
        // The fee the page shows (an earlier test's pick stays shown): the room's bet.
        val fee = openPrivateRoomPage().text.toString().substringBefore(" +") + "$"
        val field = { user.findAnywhere<TextView>(IdRes.passwordControl_inputText)!! }
        assertTrue("the password field has room", field().width > 100)
        field().text = "room1234"
        user.tap(user.findAnywhere<View>(IdRes.buttonControl_mahjongRoomDialog_createRoom)!!)
        user.waitFor("the table of the room made") { user.find<View>(R.id.clubLogo) != null }
        assertEquals("the owner's room password on SETTINGS", listOf("room1234"), roomPasswordOnSettings())
        user.tap(R.id.clubLogo)
        val room = { user.tapTile(GameId.VIDEO_POKER_2); user.waitFor("four rooms") { user.find<ListView>(IdRes.listView)?.childCount == 4 }
            user.find<ListView>(IdRes.listView)!!.getChildAt(3) }
        assertEquals(listOf(owner, fee, "Private"), user.texts(room()))
        tapAt(user.page()!!.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.server.addAccount("Guest$registered", "abcd1234")
        user.logIn("Guest$registered", "abcd1234")
        answerDialogs()
        for (password in listOf("wrong", "room1234")) {
            user.tap(user.find<ListView>(IdRes.listView)?.getChildAt(3) ?: room())
            user.waitFor("the password dialog") { user.findAnywhere<View>(IdRes.passwordControl_inputText) != null }
            // Password dialog job: each label shows its value beside it (the room's number, the owner), the buttons stand apart.
            val dialog = user.dialog()!!.window!!.decorView
            val box = { id: Int -> dialog.findViewById<TextView>(id).let { IntArray(2).apply { it.getLocationInWindow(this) }[0].let { x -> x..x + it.width } } }
            for ((label, value) in listOf(R.id.table_label to R.id.table_text, R.id.room_label to R.id.room_text)) {
                val text = dialog.findViewById<TextView>(value)
                assertTrue("${user.texts(text.parent as View)} side by side", box(value).first >= box(label).last
                    && text.width >= text.paint.measureText(text.text.toString()) && text.text.isNotBlank())
            }
            assertTrue("the buttons apart", box(R.id.cancel_button).first > box(R.id.submit_button).last)
            field().text = password
            user.tap(user.findAnywhere<View>(IdRes.submit_button)!!)
            user.play(1000)
            if (password == "wrong") {
                assertTrue("a wrong password refused", user.find<View>(R.id.clubLogo) == null && user.texts(user.dialog()!!.window!!.decorView).contains("Wrong table password."))
                answerDialogs()
            }
        }
        user.waitFor("the private room's table") { user.find<View>(R.id.clubLogo) != null }
        assertEquals("no room password on SETTINGS for a player at another's room", null, roomPasswordOnSettings())
        user.tap(R.id.clubLogo)
        user.waitFor("the lobby again") { barShown }
    }

    /**
     * Private room job: a fee picked on a private room page left with Cancel is the one the next page shows,
     * and its room is made and listed at that fee; a room made for 2 players has 2 seats at its table.
     */
    @Test
    fun aPrivateRoomIsMadeWithTheFeeAndTheSeatsShown() {
        silverOwner()
        user.rooms(GameId.MAHJONG)
        user.play(1000)
        var fee = openPrivateRoomPage()
        val shown = fee.text.toString()
        user.tap(fee)
        user.waitFor("the fee picker") { user.playAll(100); user.findAnywhere<View>(IdRes.numberPickerControlBottomSheetPrimary)?.height ?: 0 > 0 }
        // A tap on the wheel's lower part picks the next fee; the sheet's OK takes it.
        user.tap(user.findAnywhere<View>(IdRes.numberPickerControlBottomSheetPrimary)!!, 0.5f, 0.9f)
        user.playAll(1000)
        user.tap(user.findAnywhere<View>(IdRes.secondary_button)!!)
        user.playAll(500)
        val picked = fee.text.toString()
        assertTrue("a fee picked: $shown, then $picked", picked != shown && picked.endsWith(" >"))
        user.tap(user.findAnywhere<View>(IdRes.buttonControl_mahjongRoomDialog_cancel)!!)
        // The rooms again, later: a new page.
        tapAt(user.page()!!.findViewById(IdRes.closeBtn), 0.5f, 0.5f)
        user.rooms(GameId.MAHJONG)
        user.play(1000)
        fee = openPrivateRoomPage()
        assertEquals("the fee picked before", picked, fee.text.toString())
        user.tap(user.findAnywhere<View>(IdRes.radioButtonControl_players_optionFirst)!!)
        user.findAnywhere<TextView>(IdRes.passwordControl_inputText)!!.text = "room1234"
        user.tap(user.findAnywhere<View>(IdRes.buttonControl_mahjongRoomDialog_createRoom)!!)
        user.waitFor("the table of the room made") { user.find<ViewGroup>(R.id.seatViewList_container)?.childCount ?: 0 > 0 }
        user.play(500)
        assertEquals("the seats of a room for 2", 2, user.view<ViewGroup>(R.id.seatViewList_container).childCount)
        user.tap(OverlayIds.imageControl_gameLogoBack)
        user.waitFor("the lobby again") { barShown }
        user.tapTile(GameId.MAHJONG)
        user.waitFor("four rooms") { user.find<ListView>(IdRes.listView)?.childCount == 4 }
        val room = user.texts(user.find<ListView>(IdRes.listView)!!.getChildAt(3))
        assertTrue("the room listed at the fee shown, $picked: $room", picked.substringBefore(" +") + "$" in room)
    }

    /** Game settings job: Sounds turned off and on again gives back the chat message sound as it was. */
    @Test
    fun theChatMessageSoundIsKeptThroughSoundsOffAndOn() {
        val page = user.openPage("SETTINGS")
        user.play(500)
        val switch = { id: Int -> page.findViewById<CompoundButton>(id) }
        assertTrue("sounds and chat message sound on", switch(R.id.switchControlSettingsSounds).isChecked
            && switch(R.id.switchControlSettingsChatMessageSound).isChecked)
        tapAt(switch(R.id.switchControlSettingsSounds), 0.9f, 0.5f)
        assertEquals("chat message sound off with the sounds", false, switch(R.id.switchControlSettingsChatMessageSound).isChecked)
        tapAt(switch(R.id.switchControlSettingsSounds), 0.9f, 0.5f)
        assertTrue("chat message sound on again", switch(R.id.switchControlSettingsChatMessageSound).isChecked)
    }
}
