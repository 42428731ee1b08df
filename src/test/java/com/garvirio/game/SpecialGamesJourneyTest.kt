package com.garvirio.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.anim.LootBoxView
import app.core.GameManager2
import app.core.IdRes
import app.player.ValueFormat
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Section
import app.dialogs.DialogManager
import app.evtatra.OverlayIds
import app.sound.SoundBase
import app.sound.SoundManager
import app.resources2.ResourceIds
import com.brilevia.mahjong.view.MahjongBadgeActionButtonControl
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.activity.bellaLix.BellaLixActivity
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsFragmentControl
import com.garvirio.gamecommon.premiumSpin.PSGameActivity
import com.garvirio.gamecommon.premiumSpin.PSWinView
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import seatview.SeatView
import server.GameServer

/** The special games and rewards as a new user reaches them from the lobby: one test per game. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN)
class SpecialGamesJourneyTest {

    private val user = UserJourney().start()

    /** The errors reported while the test runs (169: an image no file holds, 705: a sound). */
    private val errors = ArrayList<String>()
    private val listener = ErrorListener { error, _ -> errors.add("${error.errorCode.code}: ${error.message}") }
        .also { ErrorHandlerImpl.getInstance().addListener(it) }

    @After
    fun leave() {
        ErrorHandlerImpl.getInstance().removeListener(listener)
        user.close()
        // The dialog queue lives as long as the process: the next test starts with none.
        DialogManager.getInstance().clearAll()
    }

    /** No image (169) or sound (705) was missing so far. */
    private fun assertNothingMissing() =
        assertEquals("no image or sound missing", emptyList<String>(), errors.filter { it.startsWith("169:") || it.startsWith("705:") })

    /** The shown views of the tree, the view itself first. */
    private fun shown(view: View): List<View> = if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /** On the side menu's REWARDS page, taps the tab bar's right side until the tab of that section shows. */
    private fun rewardsTab(tab: Section) {
        user.tapSideMenu("REWARDS")
        val pager = user.view<LobbyTabsFragmentControl>(IdRes.lobbyTabsControl)
        user.waitFor("the rewards tab $tab") {
            if (pager.getMenuId(pager.currentItem) != tab) user.tap(user.view<View>(IdRes.lobbyTabsRewardsIndicator), 0.9f, 0.5f)
            user.play(300)
            pager.getMenuId(pager.currentItem) == tab
        }
    }

    /**
     * Premium spin and legendary spin jobs: three spins from the side menu, each to its win (its Stop
     * shows only while a wheel turns); the legendary spin's tab counts two of its three, then shows
     * the criterion met (its tick for the count) and its lot.
     */
    @Test
    fun thePremiumSpinSpinsThriceAndMeetsTheLegendarySpinCriterion() {
        user.register("SpinAnn", "abcd1234")
        repeat(3) { spin ->
            user.tapSideMenu("PREMIUM SPIN")
            user.waitFor("the premium spin's screen") { user.activity is PSGameActivity }
            assertNull("no Stop before the wheels turn", user.find<View>(IdRes.ps_stop_button))
            user.waitFor("the win of spin ${spin + 1}", 60_000) {
                user.find<View>(IdRes.ps_stop_button)?.let { user.tap(it) }
                user.find<PSWinView>(IdRes.ps_win_view) != null
            }
            user.tap(IdRes.ps_close_button)
            user.waitFor("the lobby after spin ${spin + 1}") { user.activity !is PSGameActivity }
            // Legendary spin job: its tab on the rewards page shows the player's criteria from the server, the spins among them.
            if (spin == 1) {
                rewardsTab(Section.REWARDS_LEGENDARY_SPIN)
                user.waitFor("the legendary spin's criteria") { user.find<TextView>(ResourceIds.lsTabPremiumSpinResultField)?.text?.toString() == "2 / 3" }
                user.tap(user.page()!!.findViewById<View>(IdRes.closeBtn))
                user.waitFor("back from the rewards") { user.page() == null }
            }
        }
        rewardsTab(Section.REWARDS_LEGENDARY_SPIN)
        user.waitFor("the premium spin criterion met") {
            user.find<ImageView>(ResourceIds.lsTabPremiumSpinReqImage)?.background != null && user.find<View>(ResourceIds.lsTabPremiumSpinResultField) == null
        }
        assertEquals("the lot of the criteria", "1", user.view<TextView>(ResourceIds.lsTabCriteriaLotsAmountField).text.toString())
        // The spins' ends (81 at the spin's table) and the closes went through with no error.
        assertEquals("no error", emptyList<String>(), errors)
    }

    /**
     * Premium spin job: while the wheel turns, the Stop shows under the auto stop's countdown, and a
     * tap on it stops the wheel long before the countdown ends; the screen's art is all there.
     */
    @Test
    fun thePremiumSpinStopsEarlyWithTheStop() {
        // Frames come as the clock reaches their vsync, as on a device: the wheel's endless turn asks
        // for a frame in every frame, and one wait step would run the whole countdown out.
        ShadowChoreographer.setPaused(true)
        user.register("StopAnn", "abcd1234")
        user.tapSideMenu("PREMIUM SPIN")
        user.waitFor("the premium spin's screen") { user.activity is PSGameActivity }
        user.waitFor("the Stop while the wheel turns") { user.play(50); user.find<View>(IdRes.ps_stop_button) != null }
        val countdown = user.view<TextView>(IdRes.ps_message).text.toString()
        assertTrue("the countdown: $countdown", Regex("Auto stop in 1\\d").matches(countdown))
        user.tap(IdRes.ps_stop_button)
        user.waitFor("the wheel stopped by the Stop") { user.play(50); user.find<View>(IdRes.ps_stop_button) == null }
        user.waitFor("the win", 60_000) {
            user.play(50)
            user.find<View>(IdRes.ps_stop_button)?.let { user.tap(it) }
            user.find<PSWinView>(IdRes.ps_win_view) != null
        }
        assertNothingMissing()
    }

    /**
     * BellaLix job: from the bank's summary (its VIP card with the player's spades) the rank tile opens
     * the rewards page's rank tab, whose box opens the draw; a box picked there shows its reward.
     */
    @Test
    fun aRankBoxOpensAndShowsItsReward() {
        openTheRankDraw("BoxAnn")
        user.tap(shown(user.view(R.id.container_col1)).first { it is LootBoxView })
        val counters = listOf(R.id.drawReward_cash, R.id.drawReward_spades, R.id.drawReward_supercup, R.id.drawReward_lsloots,
            R.id.drawReward_crazymission, R.id.drawReward_ps, R.id.drawReward_shop)
        user.waitFor("the box's reward on its counter") {
            user.play(200)
            counters.any { id -> user.texts(user.find(id)).isNotEmpty() }
        }
        // The user closes the draw: as it goes, its view model stops hearing the connection's errors (it would reconnect).
        user.waitFor("the draw's close button") { user.find<View>(R.id.buttonControl_close)?.isShown == true }
        user.tap(R.id.buttonControl_close)
        user.waitFor("the lobby after the draw") { user.activity !is BellaLixActivity }
        // Back on the rank tab, the opened box's badge counts none left (ChestAdapter's "-").
        user.waitFor("the rank box's badge gone") {
            user.play(200)
            user.find<RecyclerView>(ResourceIds.chests)?.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(IdRes.textControl_badge)?.text?.toString() == "-"
        }
        // Back on the bank's summary, its VIP card reads the player's spades as the server counts them
        // after the box (a box of spades raises a new account's 100; the seeded draw may give cash instead).
        val spades = serverSpades("BoxAnn")
        user.tap(user.page()!!.findViewById<View>(IdRes.closeBtn))
        user.waitFor("back from the rewards") { user.page() == null }
        user.waitFor("the new spades on the VIP card") {
            user.play(200)
            user.find<TextView>(IdRes.rankText)?.text?.toString() == ValueFormat.formatSpades(spades.toLong())
        }
    }

    /**
     * BellaLix job: Back while the draw waits for a box to be picked starts the draw over with fresh
     * boxes for its rewards; the draw stays open with its close button.
     */
    @Test
    fun backInTheRankDrawStartsItOver() {
        openTheRankDraw("BackAnn")
        user.activity.onBackPressed()
        user.waitFor("the draw's close button") { user.play(200); user.find<View>(R.id.buttonControl_close)?.isShown == true }
        assertTrue(user.activity is BellaLixActivity)
        user.tap(R.id.buttonControl_close)
        user.waitFor("the lobby after the draw") { user.activity !is BellaLixActivity }
    }

    /** A new user opens the rank tab's box from the bank's VIP card; the draw's columns of boxes slide in. */
    private fun openTheRankDraw(nick: String) {
        user.register(nick, "abcd1234")
        user.tapTab(4)
        user.waitFor("the VIP card's spades") { user.play(200); user.find<TextView>(IdRes.rankText)?.text?.toString() == ValueFormat.formatSpades(100) }
        user.tap(IdRes.rankBackground)
        user.waitFor("the rank box to open") {
            user.find<RecyclerView>(ResourceIds.chests)?.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(IdRes.textControl_badge)?.text?.toString() == "1"
        }
        user.tap(user.find<RecyclerView>(ResourceIds.chests)!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(IdRes.imageControl_lootBox))
        user.waitFor("the draw") { user.activity is BellaLixActivity }
        user.waitFor("the boxes to choose from") { user.find<TextView>(R.id.textControl_chooseCount)?.text?.toString() == "1" }
        // The columns of boxes slide in.
        user.play(3000)
    }

    /**
     * Mahjong job: a free seat of the club table is taken (140), the round's board comes (13), each
     * power-up shows its image and a shuffle is used (179, answered by 5); no image or sound is missing.
     * Then the player's status (83) comes back as 12, a second free seat asks its question, and the
     * lobby icon leaves the table with its loop.
     */
    @Test
    fun aMahjongSeatIsTakenAndAShuffleUsed() {
        user.register("TileAnn", "abcd1234")
        user.tap(user.rooms(GameId.MAHJONG).getChildAt(0))
        val seats = user.view<ViewGroup>(R.id.seatViewList_container)
        user.waitFor("the table's seats") { seats.childCount == 4 }
        user.tap(seats.getChildAt(0))
        user.waitFor("the seat taken") { (seats.getChildAt(0) as SeatView).topText == "TileAnn" }
        // The action bar's prompt, shuffle and rollback buttons, each with its uses left.
        val buttons = { shown(user.activity.window.decorView).filterIsInstance<MahjongBadgeActionButtonControl>() }
        user.waitFor("the round's power-ups") { buttons().map { it.getBadgeLabel().toInt() } == listOf(3, 3, 3) }
        assertTrue("each power-up's image", buttons().all { it.findViewById<ImageView>(R.id.imageControl_mahjongActionButton).drawable != null })
        user.tap(buttons()[1])
        // The server deals the board's symbols again (179 answered by 5) and the shuffles left count down.
        user.waitFor("the shuffle used") { buttons()[1].getBadgeLabel().toInt() == 2 }
        assertNothingMissing()
        // Status job: the 83 the table sends as its chat settles comes back as 12, which puts the player at this table.
        val players = GameManager2.getInstance().gameManager
        val wid = GameManager2.getInstance().getEngine().getCurrentWid()
        user.waitFor("the player's table from 12") { players.getPlayer(players.getLocalPlayer().uid)?.tableId == wid }
        // Seat job: the dialogs show one at a time, the login's what's new first; then a second free seat asks,
        // in words, whether to leave the seat taken, reserved ('R') while it asks; NO keeps the seat taken and
        // frees the tapped one again, which asks again; YES leaves the seat taken and frees the tapped one, which
        // the player then takes.
        user.tapText("OK")
        user.tap(seats.getChildAt(1))
        user.waitFor("the seat question") { user.dialog() != null }
        assertEquals(listOf("Change seat", "You already sit at this table. Leave your seat?", "YES", "NO"), user.texts(user.dialog()!!.window!!.decorView))
        assertEquals("the tapped seat while it asks", listOf("R"), drawnTexts(seats.getChildAt(1)))
        user.tapText("NO")
        user.waitFor("the seat kept") { user.dialog() == null && (seats.getChildAt(0) as SeatView).topText == "TileAnn" }
        assertEquals("the tapped seat after NO", listOf("Free seat"), drawnTexts(seats.getChildAt(1)))
        user.tap(seats.getChildAt(1))
        user.waitFor("the seat question again") { user.dialog() != null }
        user.tapText("YES")
        user.waitFor("the seat left") { user.dialog() == null && drawnTexts(seats.getChildAt(0)) == listOf("Free seat") }
        assertEquals("the tapped seat after YES", listOf("Free seat"), drawnTexts(seats.getChildAt(1)))
        user.tap(seats.getChildAt(1))
        user.waitFor("the tapped seat taken") { (seats.getChildAt(1) as SeatView).topText == "TileAnn" }
        // Leaving job: the table's loop plays until its lobby icon leaves it; the lobby, then made anew, ends.
        val sounds = SoundManager.getInstance().getGroup(GameId.MAHJONG.id)
        val loop = sounds.javaClass.getDeclaredField("gameLoopSound").apply { isAccessible = true }.get(sounds) as SoundBase
        assertTrue("the table's loop", loop.isPlaying())
        user.tap(OverlayIds.imageControl_gameLogoBack)
        user.waitFor("the lobby again") { (user.activity as GameActivity).getStackFragment() == null }
        assertFalse("the table's loop after leaving", loop.isPlaying())
        user.leaveAndComeBackReclaimed()
    }

    /** Club chat job: at the mahjong table the chat button shows, and a tap on it brings the table's chat up. */
    @Test
    fun theMahjongTableChatOpensFromItsButton() {
        user.register("TileCid", "abcd1234")
        user.tap(user.rooms(GameId.MAHJONG).getChildAt(0))
        val seats = user.view<ViewGroup>(R.id.seatViewList_container)
        user.waitFor("the table's seats") { seats.childCount == 4 }
        val button = user.view<View>(OverlayIds.imageControl_chat)
        assertTrue("the chat button on show", button.width > 0 && button.height > 0)
        val panel = user.view<View>(OverlayIds.chatLayoutContainer)
        user.tap(button)
        user.waitFor("the chat up") { (panel.y == 0f).also { if (!it) user.play(30) } }
        assertTrue(user.view<View>(R.id.chatEditControl).isShown)
    }

    /** The words a view writes as it draws (a seat's avatar: 'R', 'Free seat'); an avatar's first draw at its size only builds its masks. */
    private fun drawnTexts(view: View): List<String> = (1..2).map {
        val texts = ArrayList<String>()
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts.add(text)
            }
        })
        texts
    }.last()

    /** The player's spades as the server keeps them (Account.spades). */
    private fun serverSpades(nick: String): Int {
        val account = GameServer::class.java.getDeclaredMethod("findAccount", String::class.java).apply { isAccessible = true }.invoke(user.server, nick)
        return account.javaClass.getDeclaredField("spades").apply { isAccessible = true }.getInt(account)
    }

    /** The table's money as the server keeps it for the player seated at a table (Session.tableMoney). */
    private fun serverTableMoney(): Long {
        val sessions = GameServer::class.java.getDeclaredField("sessions").apply { isAccessible = true }.get(user.server) as List<*>
        val session = Class.forName("server.Session")
        val table = session.getDeclaredField("table").apply { isAccessible = true }
        val money = session.getDeclaredField("tableMoney").apply { isAccessible = true }
        synchronized(sessions) { return sessions.filter { table.getLong(it) != 0L }.sumOf { money.getLong(it) } }
    }

    /** A new player at the game's first room: the Start (the control's right side) opens the pay-in, and 500 go onto the table. */
    private fun payInFromTheStart(nick: String, game: GameId) {
        user.register(nick, "abcd1234")
        user.tap(user.rooms(game).getChildAt(0))
        user.waitFor("the $game table") { user.find<View>(R.id.autoStartStop) != null }
        user.play(1000)
        user.tap(user.view<View>(R.id.autoStartStop), 0.75f, 0.5f)
        user.waitFor("the pay-in") { user.find<View>(IdRes.cashEdit)?.isShown == true }
        user.tap(IdRes.cashEdit)
        user.type(IdRes.cashEdit, "500")
        user.tap(IdRes.payInButton)
        user.waitFor("the money paid in") { user.find<TextView>(R.id.t9)?.text?.toString() == "500$" }
    }

    /**
     * Magic energy job: from the tile's first room, the Start (the control's right side) opens the
     * pay-in with no money on the table, 500 go onto the table, and the Start buys a round of the
     * room's bet: its prize panel shows and the table shows the money the server booked for it; the
     * Start then buys a second round, settled on the table money as well. The table's header names
     * the game under its name. Rounds go on until one wins: its line lights on the scene and the prize
     * panel reads the win until the collect puts the line out; the Start then buys one round more.
     */
    @Test
    fun aMagicEnergyRoundIsBoughtFromTheStartAndSettledOnTheTableMoney() {
        payInFromTheStart("EnergyAnn", GameId.MAGIC_ENERGY)
        val table = (user.activity as GameActivity).getStackFragment()!!.requireView()
        assertEquals("the header's subtitle", "Magic Energy", user.view<TextView>(R.id.ug).text.toString())
        repeat(2) { round ->
            // A round's win is none or twice the bet or more: the server's table money changes with each.
            val money = serverTableMoney()
            user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
            user.waitFor("round ${round + 1} bought") { user.play(200); serverTableMoney() != money }
            user.waitFor("round ${round + 1}'s prize panel") { user.play(200); "Prize" in user.texts(table) }
            // The panel shows one of its layouts, whole: the prize's word and amount, inside the window.
            val panel = user.view<View>(R.id.winPanelContentLandscape)
            val layouts = listOf(R.id.winInfoLayout, R.id.defaultLayout, R.id.spinLeftLayout).filter { panel.findViewById<View>(it).isShown }
            assertEquals("one layout of the panel on show: ${user.texts(panel)}", 1, layouts.size)
            assertTrue("the prize panel inside the window", IntArray(2).also { panel.getLocationInWindow(it) }[0] + panel.width < panel.rootView.width)
            user.waitFor("the table's money as the server booked round ${round + 1}") {
                user.play(200)
                user.find<TextView>(R.id.t9)?.text?.toString()?.filter { it.isDigit() } == serverTableMoney().toString()
            }
        }
        // Rounds until one wins: its line shows on the scene and the prize panel reads the win until the collect; then one round more.
        val screen = (user.activity as GameActivity).getStackFragment()!!
        val model = field<app.zenvitra.GameState>(screen, "moduleGameModel")
        var won = emptyList<app.filter.SymbolWinResult>()
        for (round in 3..30) {
            val money = serverTableMoney()
            user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
            user.waitFor("round $round played") {
                user.play(200)
                serverTableMoney() != money && model.paidAmount == serverTableMoney() && (model.status == '\u0000' || model.status == '\u0002' && model.getWins().isNotEmpty())
            }
            won = model.getWins().filterIsInstance<app.filter.SymbolWinResult>()
            if (won.isNotEmpty()) break
        }
        assertTrue("a won round in 30", won.isNotEmpty())
        val scene = field<Any>(screen.childFragmentManager.fragments.single { it is app.zenvitra.GameFragment }, "scene")
        val lines = field<List<Any>>(field<app.celebration.WinLinesView>(scene, "winPlayer").view!!, "indicators")
        user.waitFor("the won line ${won.map { it.lineIndex }}") { user.play(200); won.any { field<Boolean>(lines[it.lineIndex], "highlighted") } }
        val panel = user.view<View>(R.id.winPanelContentLandscape)
        user.waitFor("the prize panel reads the win ${won.sumOf { it.cash }}: ${user.texts(panel)}") { user.play(200); user.texts(panel).any { it.filter(Char::isDigit) == won.sumOf { w -> w.cash }.toString() } }
        val collect = table.findViewById<View>(R.id.transfer)
        user.waitFor("the collect control") { user.play(100); collect.isShown && collect.isEnabled }
        user.tap(collect)
        user.waitFor("the won line put out by the collect") { user.play(1500); lines.none { field<Boolean>(it, "highlighted") } }
        val money = serverTableMoney()
        user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        user.waitFor("a round after the win") { user.play(200); serverTableMoney() != money && model.paidAmount == serverTableMoney() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T {
        var type: Class<*> = owner.javaClass
        while (type.declaredFields.none { it.name == name }) type = type.superclass
        return type.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T
    }
    /**
     * Chests job: from the tile's first room, the Start (the control's right side) opens the pay-in with no
     * money on the table, 500 go onto the table, then two rounds are bought from the Start, each once, for
     * the room's bet: the server books each round's result on the table's money (the bet lost, or a win of
     * at least the bet), and the table shows the money the server booked.
     */
    @Test
    fun twoChestsRoundsAreBoughtFromTheStartAndSettledOnTheTableMoney() {
        payInFromTheStart("ChestAnn", GameId.VIKING_CHESTS)
        repeat(2) { round ->
            val before = serverTableMoney()
            user.tap(user.view<View>(R.id.autoStartStop), 0.75f, 0.5f)
            user.waitFor("round ${round + 1} booked") { user.play(200); serverTableMoney() != before }
            user.play(1000)
            val change = serverTableMoney() - before
            assertTrue("round ${round + 1} once, for the room's bet: $change", change == -10L || change >= 10L)
            user.waitFor("the table's money after round ${round + 1}") {
                user.find<TextView>(R.id.t9)?.text?.toString() == "${serverTableMoney()}$"
            }
        }
    }
}
