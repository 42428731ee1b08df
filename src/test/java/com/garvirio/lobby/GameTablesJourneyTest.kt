package com.garvirio.lobby

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.evtatra.OverlayIds
import app.gl.ShadowHostGles20
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.GameServer
import server.OtherPlayer

/**
 * From a game tile to a table and back, as a new user goes, for one game of each kind the lobby
 * lists: the tile's rooms list their bets, a room's table opens with readable controls, money
 * goes onto it, and its lobby icon leaves it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN, shadows = [ShadowHostGles20::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameTablesJourneyTest {

    private fun UserJourney.table() = (activity as? GameActivity)?.getStackFragment()

    private val seated = GameServer::class.java.getDeclaredMethod("seatedPlayers").apply { isAccessible = true }

    /**
     * The tile, its rooms with their bets, the first room's table with readable controls; Start
     * with no money on the table opens the pay-in, which offers all the player's money (what an
     * earlier table held came back when it was left) and moves 500 onto the table; the club table
     * takes its room's bet from a seat the player sits at. The table's lobby icon leaves the room:
     * the server frees the seat (102), the table is gone and the lobby's tab bar shows again.
     */
    private fun UserJourney.playAt(game: GameId) {
        val rows = rooms(game)
        assertEquals(listOf("10$", "100$", "1.000$"), (0..2).map { rows.getChildAt(it).findViewById<TextView>(R.id.room_bet).text.toString() })
        tap(rows.getChildAt(0))
        waitFor("the table of $game") { table()?.view != null }
        surfaceCreated()
        play(1000)
        assertEquals(1, seated.invoke(server))
        val shown = texts(table()!!.view)
        assertTrue("$game's table shows $shown", shown.none { it.contains("NO_STRING") || it.contains("Button") })

        if (game == GameId.MAHJONG) {
            tap((view<ViewGroup>(OverlayIds.gamerViewList).getChildAt(0) as ViewGroup).getChildAt(0))
            waitFor("the bet in the pot at $game") { find<TextView>(OverlayIds.amountTextView_pot)?.text?.toString() == "10$" }
        } else {
            // The start control's Start (its right part; the left is Auto).
            if (game == GameId.ROULETTE) tap(R.id.startButton) else tap(view<View>(R.id.autoStartStop), 0.8f, 0.5f)
            waitFor("the pay-in at $game") { find<View>(IdRes.cashEdit)?.isShown == true }
            assertEquals("10.000$", view<TextView>(IdRes.currentCash).text.toString())
            tap(IdRes.cashEdit)
            type(IdRes.cashEdit, "500")
            tap(IdRes.payInButton)
            waitFor("the money paid in at $game") { find<TextView>(R.id.t9)?.text?.toString() == "500$" }
        }

        tap(if (game == GameId.MAHJONG) OverlayIds.imageControl_gameLogoBack else R.id.clubLogo)
        waitFor("the lobby again from $game") { table() == null && find<View>(IdRes.tabBarControl) != null }
        waitFor("the seat left at $game") { seated.invoke(server) == 0 }
    }

    /**
     * Each casino game's pay table from its table's table button: the page fills the window below its header (back
     * button and title over the header art), with readable texts; Back closes it and the lobby icon leaves the table.
     */
    @Test
    fun eachCasinoGamesPayTableFillsTheScreen() {
        val user = UserJourney().start()
        user.register("TableBen", "abcd1234")
        for (game in listOf(GameId.VIDEO_POKER, GameId.VIDEO_POKER_2, GameId.JBSH, GameId.JBPJ,
                GameId.JBUT, GameId.JBGB, GameId.JBLC, GameId.GRAND_SPHINX)) {
            user.tap(user.rooms(game).getChildAt(0))
            user.waitFor("the table of $game") { user.table()?.view != null }
            user.surfaceCreated()
            user.play(1000)
            user.tap(user.view<View>(R.id.tableButton))
            user.waitFor("the pay table of $game") { user.play(30); user.page()?.let { it.isShown && it.x == 0f && it.height > 0 } == true }
            user.play(500)
            val page = user.page() as ViewGroup
            user.screenshot("paytable_$game")
            val back = user.view<View>(IdRes.backButton)
            val title = (back.parent as View).findViewById<View>(R.id.titleText)
            fun pager(view: View): View? = if (view is ViewPager2) view else (view as? ViewGroup)?.let { group ->
                (0 until group.childCount).firstNotNullOfOrNull { pager(group.getChildAt(it)) } }
            val content = pager(page)!!
            val at = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[1] }
            assertTrue("$game's header: back ${back.height}, title ${title.height}", back.height > 0 && title.height > 0)
            assertTrue("$game's pay table fills the page below the header: ${content.height} of ${page.height} at ${at(content)}",
                content.height > page.height / 2 && at(content) >= at(back) + back.height)
            val texts = user.texts(page)
            assertTrue("$game's pay table is readable: $texts", texts.isNotEmpty() && texts.none { it.startsWith("[NO_") })
            // Its pays: the video pokers' hands each with its pay, the slots' symbols each a picture beside its pays; rules in words.
            fun pictures(view: View): Int = if (view is ImageView && (view.drawable ?: view.background) != null && (view.parent as? LinearLayout)?.let { row ->
                    row.orientation == LinearLayout.HORIZONTAL && (0 until row.childCount).any { row.getChildAt(it) is BoxGameTableControl } } == true) 1
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { pictures(group.getChildAt(it)) } } ?: 0
            assertTrue("$game's pays with their hands or symbols: $texts", texts.any { it.endsWith("$") } &&
                if (game == GameId.VIDEO_POKER || game == GameId.VIDEO_POKER_2) "FULL HOUSE" in texts else pictures(page) >= 3)
            assertTrue("$game's rules in words: $texts", texts.none { Regex("^(Vp|Jb|Gb)\\w* (new )?table").containsMatchIn(it) })
            user.activity.onBackPressed()
            user.waitFor("the pay table of $game closed") { user.play(30); user.page()?.isShown != true }
            user.tap(R.id.clubLogo)
            user.waitFor("the lobby again from $game") { user.table() == null && user.find<View>(IdRes.tabBarControl) != null }
        }
        user.close()
    }

    @Test
    fun eachKindOfGameGoesFromItsTileToATableWithMoneyPaidInAndBack() {
        val user = UserJourney().start()
        user.register("TableAnn", "abcd1234")
        // A slot, roulette, video poker, a card draw, magic energy, the chests and the club table.
        for (game in listOf(GameId.JBSH, GameId.ROULETTE, GameId.VIDEO_POKER, GameId.VIDEO_POKER_2, GameId.MAGIC_ENERGY,
                GameId.VIKING_CHESTS, GameId.MAHJONG)) {
            user.playAt(game)
        }
        user.close()
    }

    /** Leaving job: a table left is no longer the player's game; its tile plays it again, as before the table. */
    @Test
    fun aLeftTablesTileReadsPlayNowAgain() {
        val user = UserJourney().start()
        user.register("TableBea", "abcd1234")
        user.sitAt(GameId.VIDEO_POKER)
        user.tap(R.id.clubLogo)
        user.waitFor("the lobby again") { user.table() == null && user.find<View>(IdRes.tabBarControl) != null }
        user.rooms(GameId.VIDEO_POKER)
        user.play(500)
        assertEquals("PLAY NOW", user.activity.findViewById<ButtonControl>(IdRes.lobby_games_play).text.toString())
        user.close()
    }

    /**
     * Pay-in job: a new player at Seven Hot's first room pays in all his money (the pay-in page's Max, 10.000), and
     * Start plays: the room's bet of 10 goes from the table's money into a round.
     */
    @Test
    fun aPlayerWhoPaidInAllHisMoneyPlays() {
        val user = UserJourney().start()
        try {
            user.register("TableEve", "abcd1234")
            user.sitAt(GameId.JBSH)
            val start = user.view<View>(R.id.autoStartStop)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the pay-in") { user.find<View>(IdRes.cashEdit)?.isShown == true }
            user.waitFor("Max picked") { user.play(30); user.view<RadioButton>(IdRes.maxRadioButton).isChecked }
            user.tap(IdRes.payInButton)
            user.waitFor("all the money on the table") { user.find<TextView>(R.id.t9)?.text?.toString() == "10.000$" }
            user.waitFor("the pay-in closed") { user.play(30); user.find<View>(IdRes.cashEdit)?.isShown != true }
            val model = com.garvirio.casinoGame.PayLineEvaluator.getInstance()
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("a round on the table's money") {
                user.play(30); model.status == '\u0003' || model.status == '\u0000' && user.table()!!.getCurrentGameModel()!!.totalCash == 9990L
            }
        } finally {
            user.close()
        }
    }

    /** A swipe up on roulette's scene, low on it (below the chat once up): it slides the table's chat up, or down again. */
    private fun UserJourney.swipeScene() = drag(view(R.id.ae_content), 0f, -200f, 0.75f)

    /** The view as it draws itself. */
    private fun drawn(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** A placeholder control with its word: drawn opaque in more than one colour. */
    private fun assertDrawnWithItsWord(name: String, view: View) {
        val drawn = drawn(view)
        val colours = (0 until drawn.width).flatMap { x -> (0 until drawn.height).map { y -> drawn.getPixel(x, y) } }.toSet()
        assertTrue("$name drawn opaque, with its word: ${colours.size} colours", colours.size > 1 && colours.all { it ushr 24 == 0xFF })
    }

    /** A first login's dialogs (what's new), answered by their OK. */
    private fun UserJourney.answerFirstDialogs() =
        repeat(3) { dialog()?.let { d -> listOf(IdRes.button_ok, IdRes.f0).firstNotNullOfOrNull { d.findViewById<View>(it) } }?.let { tap(it); play(400) } }

    /** At that room's table of that game (the first room's unless told), its scene ready. */
    private fun UserJourney.sitAt(game: GameId, room: Int = 0) {
        tap(rooms(game).getChildAt(room))
        waitFor("the table of $game") { table()?.view != null }
        surfaceCreated()
        play(1000)
    }

    /** Side menu job: a player gone straight to a roulette table finds the side menu's rows under its Menu, SETTINGS among them. */
    @Test
    fun aTablesMenuShowsTheSideMenusRows() {
        val user = UserJourney().start()
        user.register("TableCal", "abcd1234")
        try {
            user.sitAt(GameId.ROULETTE)
            user.tap(R.id.menuButton)
            user.play(1000)
            assertTrue("the side menu opened by the table's Menu", user.sideMenu.isDrawerOpen())
            user.openPage("SETTINGS")
        } finally {
            user.close()
        }
    }

    /** Roulette chat job: at a roulette table a swipe up on the scene slides the chat panel up. */
    @Test
    fun aRouletteTablesSwipeUpOpensItsChat() {
        val user = UserJourney().start()
        user.register("TableJay", "abcd1234")
        try {
            user.sitAt(GameId.ROULETTE)
            val panel = user.view<View>(R.id.chatLayoutContainer)
            user.swipeScene()
            user.waitFor("the chat up") { user.play(30); panel.y == 0f }
            // Up again, it slides the panel down, off the bar's lobby icon.
            user.swipeScene()
            user.waitFor("the chat down") { user.play(30); panel.y > 0f }
            user.tap(R.id.clubLogo)
            user.waitFor("the lobby again") { user.table() == null }
        } finally {
            user.close()
        }
    }

    /**
     * Table chat job: a line written in roulette's Room 1 stays there: Room 2's chat, joined after it, starts with its
     * own language line, once, and not Room 1's line.
     */
    @Test
    fun aSecondTablesChatStartsWithItsOwnLines() {
        val user = UserJourney().start()
        user.register("TableKit", "abcd1234")
        try {
            val chatUp = {
                user.swipeScene()
                user.waitFor("the chat up") { user.play(30); user.view<View>(R.id.chatLayoutContainer).y == 0f }
                user.view<View>(R.id.chatLayoutContainer)
            }
            user.sitAt(GameId.ROULETTE)
            val first = chatUp()
            user.type(R.id.chatEditControl, "Room one line")
            user.view<EditText>(R.id.chatEditControl).onEditorAction(EditorInfo.IME_ACTION_SEND)
            user.waitFor("the line in Room 1's chat") { user.play(30); user.texts(first).any { "Room one line" in it } }
            user.swipeScene()
            user.waitFor("the chat down") { user.play(30); first.y > 0f }
            user.tap(R.id.clubLogo)
            user.waitFor("the lobby again") { user.table() == null }
            user.sitAt(GameId.ROULETTE, 1)
            val second = chatUp()
            user.waitFor("Room 2's language line") { user.play(30); user.texts(second).any { "This room speaks" in it } }
            val texts = user.texts(second)
            assertEquals("Room 2's language line, once: $texts", 1, texts.count { "This room speaks" in it })
            assertTrue("Room 1's line not in Room 2's chat: $texts", texts.none { "Room one line" in it })
        } finally {
            user.close()
        }
    }

    /** Club table job: the mahjong table's Menu button shows, with no word on its badge, and its tap opens the side menu. */
    @Test
    fun theClubTablesMenuButtonOpensTheSideMenu() {
        val user = UserJourney().start()
        user.register("TableDan", "abcd1234")
        try {
            user.sitAt(GameId.MAHJONG)
            val menu = user.view<View>(OverlayIds.hamburger)
            assertTrue("the Menu button on show: ${menu.width}x${menu.height}", menu.width > 0 && menu.height > 0)
            // The badge's corner (its top right 14 dp) holds no white letters.
            val drawn = drawn(menu)
            val corner = (14 * menu.resources.displayMetrics.density).toInt()
            val white = (menu.width - corner until menu.width).sumOf { x -> (0 until corner).count { y -> drawn.getPixel(x, y) or 0x1F1F1F == -1 } }
            assertEquals("white pixels in the Menu's badge", 0, white)
            user.tap(menu)
            user.waitFor("the side menu") { user.play(30); user.sideMenu.isDrawerOpen() }
        } finally {
            user.close()
        }
    }

    /**
     * Private room job: a Silver player makes a video poker room at the fee its page shows; its table reads that fee on
     * the bet control, and the deal takes it from the table's money.
     */
    @Test
    fun aMadeRoomPlaysAtItsFee() {
        // The dialogs' queue is process-wide: a launch starts with an empty one (an earlier test's dialog stays queued in this JVM).
        app.dialogs.DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val user = UserJourney().start()
        try {
            user.server.addAccount("TableFay", "abcd1234")
            user.server.setVipLevel("TableFay", 3)
            user.logIn("TableFay", "abcd1234")
            user.answerFirstDialogs()
            user.rooms(GameId.VIDEO_POKER)
            user.play(1000)
            val menu = user.view<ViewGroup>(IdRes.bubbleMenu)
            user.tap(menu.getChildAt(menu.childCount - 1))
            user.play(400)
            user.tapText("Private")
            user.waitFor("the private room page") { user.findAnywhere<View>(IdRes.editControl_mahjongRoomDialog_password) != null }
            val fee = user.findAnywhere<TextView>(IdRes.textControl_mahjongRoomDialog_entryfee_value)!!.text.toString().substringBefore(" +").toLong()
            user.findAnywhere<TextView>(IdRes.passwordControl_inputText)!!.text = "room1234"
            user.tap(user.findAnywhere<View>(IdRes.buttonControl_mahjongRoomDialog_createRoom)!!)
            user.waitFor("the table of the room made") { user.table()?.view != null }
            user.surfaceCreated()
            user.play(1000)
            assertEquals("the made room's fee on the bet control", fee, user.view<BetControl>(R.id.bet).bet)
            user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
            user.waitFor("the pay-in") { user.find<View>(IdRes.cashEdit)?.isShown == true }
            user.tap(IdRes.cashEdit)
            user.type(IdRes.cashEdit, "500")
            user.tap(IdRes.payInButton)
            user.waitFor("500 on the table") { user.table()!!.getCurrentGameModel()?.totalCash == 500L }
            user.waitFor("the pay-in closed") { user.play(30); user.find<View>(IdRes.cashEdit)?.isShown != true }
            user.play(500)
            user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
            user.waitFor("the deal at the fee") { user.play(30); user.table()!!.getCurrentGameModel()?.totalCash == 500L - fee }
            user.tap(R.id.clubLogo)
            user.waitFor("the lobby again") { user.table() == null }
        } finally {
            user.close()
        }
    }

    /** Table title job: the room's name stands apart from the game's name in the table's top bar. */
    @Test
    fun aTablesTitleSetsItsGameAndRoomApart() {
        val user = UserJourney().start()
        try {
            user.register("TableGus", "abcd1234")
            user.sitAt(GameId.VIDEO_POKER_2)
            val game = user.view<TextView>(R.id.X4)
            val room = user.view<TextView>(R.id.an)
            val left = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[0] }
            assertTrue("the game's and the room's names: ${game.text}, ${room.text}", game.text.isNotBlank() && room.text.toString() == "Room 1")
            assertTrue("a space between ${left(game)}+${game.width} and ${left(room)}", left(room) - (left(game) + game.width) >= 4)
            user.tap(R.id.clubLogo)
            user.waitFor("the lobby again") { user.table() == null }
        } finally {
            user.close()
        }
    }

    /**
     * Club chat job: at the mahjong table the chat button shows its word; the chat opened by it closes by it and by
     * Back, and with the chat up the table's logo leaves the table.
     */
    @Test
    fun theClubTablesChatClosesAndItsLogoLeavesWithTheChatUp() {
        val user = UserJourney().start()
        user.register("TableIvy", "abcd1234")
        try {
            user.sitAt(GameId.MAHJONG)
            val button = user.view<View>(OverlayIds.imageControl_chat)
            assertDrawnWithItsWord("the chat button", button)
            val panel = user.view<View>(OverlayIds.chatLayoutContainer)
            val height = user.activity.window.decorView.height
            val up = { user.tap(button); user.waitFor("the chat up") { user.play(30); panel.y == 0f } }
            up()
            user.tap(button)
            user.waitFor("the chat closed by its button") { user.play(30); panel.y >= height - 1 }
            up()
            user.activity.onBackPressed()
            user.waitFor("the chat closed by Back") { user.play(30); panel.y >= height - 1 }
            assertTrue("still at the table", user.table() != null)
            up()
            user.tap(OverlayIds.imageControl_gameLogoBack)
            user.waitFor("the lobby again") { user.table() == null && user.find<View>(IdRes.tabBarControl) != null }
        } finally {
            user.close()
        }
    }

    /** Club Back job: at the mahjong table Back with the chat up closes it; with the chat down it goes on as at a roulette table. */
    @Test
    fun backAtTheClubTableWithTheChatDownGoesOn() {
        val user = UserJourney().start()
        user.register("TableNed", "abcd1234")
        try {
            user.sitAt(GameId.MAHJONG)
            val panel = user.view<View>(OverlayIds.chatLayoutContainer)
            user.tap(OverlayIds.imageControl_chat)
            user.waitFor("the chat up") { user.play(30); panel.y == 0f }
            user.activity.onBackPressed()
            user.waitFor("the chat closed by Back") { user.play(30); panel.y >= user.activity.window.decorView.height - 1 }
            assertFalse("Back taken by the chat", shadowOf(user.activity).isTaskMovedToBack)
            user.activity.onBackPressed()
            assertTrue("Back with the chat down gone on to the lobby's Back", shadowOf(user.activity).isTaskMovedToBack)
        } finally {
            user.close()
        }
    }

    /** Club leave job: the mahjong table's leave control shows (its picture with its word), and its tap leaves the table. */
    @Test
    fun theClubTablesLeaveControlShowsAndLeaves() {
        val user = UserJourney().start()
        user.register("TableLou", "abcd1234")
        try {
            user.sitAt(GameId.MAHJONG)
            val leave = user.view<View>(OverlayIds.imageControl_gameLogoBack)
            assertDrawnWithItsWord("the leave control", leave)
            user.tap(leave)
            user.waitFor("the lobby again") { user.table() == null && user.find<View>(IdRes.tabBarControl) != null }
        } finally {
            user.close()
        }
    }

    /** Club password job: a private club room's password dialog opens asking for the password, its buttons' words inside them. */
    @Test
    fun aPrivateClubRoomsPasswordDialogAsksForThePassword() {
        // The dialogs' queue is process-wide: a launch starts with an empty one (an earlier test's dialog stays queued in this JVM).
        app.dialogs.DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val user = UserJourney().start()
        user.register("TableMo", "abcd1234")
        user.answerFirstDialogs()
        user.server.addAccount("TableOwen", "abcd1234")
        user.server.setVipLevel("TableOwen", 3)
        try {
            OtherPlayer(user.server, "TableOwen", "abcd1234").use { owner ->
                owner.createRoom(GameId.MAHJONG.id, 3, 100, 4, "room1234")
                user.tapTile(GameId.MAHJONG)
                user.waitFor("four rooms") { user.find<ListView>(IdRes.listView)?.childCount == 4 }
                user.tap(user.view<ListView>(IdRes.listView).getChildAt(3))
                user.waitFor("the password dialog") { user.findAnywhere<View>(IdRes.passwordControl_inputText) != null }
                assertEquals("This room needs a password.", user.dialog()!!.findViewById<TextView>(R.id.message_text).text.toString())
                for (id in listOf(R.id.submit_button, R.id.cancel_button)) {
                    val button = user.findAnywhere<TextView>(id)!!
                    val drawn = drawn(button)
                    // No letter within 2 dp of the button's left and right edges: there only its background shows.
                    val edge = (2 * button.resources.displayMetrics.density).toInt()
                    val back = drawn.getPixel(button.width / 2, 1)
                    val edges = ((0 until edge) + (button.width - edge until button.width)).flatMap { x -> (0 until button.height).map { y -> drawn.getPixel(x, y) } }
                    assertTrue("${button.text}'s edges (${button.width} px wide) show only its background", edges.all { it == back })
                }
                user.tap(user.findAnywhere<View>(R.id.cancel_button)!!)
            }
        } finally {
            user.close()
        }
    }

    /** Club table job: the mahjong table is drawn alone, the lobby's tiles don't show through it. */
    @Test
    fun theClubTableHidesTheLobby() {
        val user = UserJourney().start()
        user.register("TableCid", "abcd1234")
        val tiles = user.view<View>(IdRes.lobby_games_list)
        user.sitAt(GameId.MAHJONG)
        val root = user.activity.window.decorView
        val window = drawn(root)
        val at = IntArray(2).also { tiles.getLocationInWindow(it) }
        val y = at[1] + tiles.height / 2
        // The tiles' middle against the same height at the table's right edge, where no lobby lies.
        assertEquals("the table over the tiles", window.getPixel(root.width - 10, y), window.getPixel(at[0] + tiles.width / 4, y))
        user.close()
    }
}
