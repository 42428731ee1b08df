package com.garvirio.casinoGame

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.GameId
import app.fragments.StackAwareFragment
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.gl.ShadowHostGles20
import com.garvirio.casinoGame.RouletteLayout.BetArea
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The casino rounds as a new user plays them: from the lobby's tile to a room's table (the first
 * room, bet 10), money paid in, then the game's own controls; each round is bought and paid on the
 * table's money.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = UserJourney.SCREEN, shadows = [ShadowHostGles20::class])
// A table stays open after its test (its screen hears the process-wide notices): roulette first, then video
// poker, then the joker poker, whose screen fails on a later table's celebration notice.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CasinoRoundsJourneyTest {

    private val user = UserJourney()

    @After
    fun close() = user.close()

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T {
        var type: Class<*> = owner.javaClass
        while (type.declaredFields.none { it.name == name }) type = type.superclass
        return type.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T
    }

    /** A new user at the table of the game's first room (or the one given), with money paid in: the game's screen. */
    private fun sitAt(game: GameId, payIn: Long, nick: String = "Player${game.getId()}", room: Int = 0): StackAwareFragment {
        user.start()
        user.register(nick, "abcd1234")
        user.tap(user.rooms(game).getChildAt(room))
        user.waitFor("the table of $game") { (user.activity as GameActivity).getStackFragment()?.view != null }
        user.surfaceCreated()
        val screen = (user.activity as GameActivity).getStackFragment()!!
        // The pay-in page's call (GameTablesJourneyTest taps through the page): money onto the table (73).
        if (payIn > 0) GameManager2.getInstance().getEngine().transferToGame(payIn)
        user.waitFor("$payIn paid in at $game") { screen.getCurrentGameModel()?.totalCash == payIn }
        return screen
    }

    /**
     * Start at a table with no money: the pay-in page, whose pay-in button puts the amount on the table. With less than
     * the bet on it (refused), Start's message comes over the page first: its OK closes it.
     */
    private fun payInThroughThePage(screen: StackAwareFragment, amount: Long, refused: Boolean = false) {
        val table = screen.getCurrentGameModel()!!.totalCash
        user.play(1000)
        if (refused) {
            startRefused()
            user.tapText("OK")
        } else user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        user.waitFor("the pay-in") { user.find<View>(IdRes.cashEdit)?.isShown == true }
        user.tap(IdRes.cashEdit)
        user.type(IdRes.cashEdit, "$amount")
        user.tap(IdRes.payInButton)
        user.waitFor("$amount more on the table") { screen.getCurrentGameModel()?.totalCash == table + amount }
        user.play(500)
        if (user.find<View>(IdRes.cashEdit) != null) user.activity.onBackPressed()
        user.waitFor("the pay-in closed") { user.play(30); user.find<View>(IdRes.cashEdit) == null }
    }

    /** Start with the bet over the table's money: the start rule's message (code 2), behind a new player's "What's new". */
    private fun startRefused(): View {
        user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        // A new player's "What's new" comes first: the message waits in the dialogs' queue behind it.
        if (user.dialog()?.let { "What's new" in user.texts(it.window!!.decorView) } == true) user.tapText("OK")
        return user.text("You have no money at the table. Pay in to play.")
    }

    /** A finger on the scene at a point of an actor (fractions of its size from its lower left), through the surface. */
    private fun tapScene(actor: scene.Layer, fx: Float, fy: Float) {
        val content = user.find<GlSurfaceContainer>(com.garvirio.game.R.id.ae_content)!!
        val camera = field<engine.GameHost>(field<GlRenderer>(content, "renderer"), "host").getCamera()
        val at = actor.localToScene(actor.width * fx, actor.height * fy)
        val w = if (content.width > 0) content.width else camera.getSurfaceWidth()
        val h = if (content.height > 0) content.height else camera.getSurfaceHeight()
        val x = (at[0] - camera.getXMin()) / camera.getSceneWidth() * w
        val y = (1 - (at[1] - camera.getYMin()) / camera.getSceneHeight()) * h
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            content.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
        }
        user.idle(100)
    }

    @Test
    fun aRouletteTableSpinsTwoBetsAndSettlesThemOnTheTableMoney() {
        val screen = sitAt(GameId.ROULETTE, 500) as RouletteGameFragment
        val state = RouletteHelper.getInstance()
        val scene = field<RouletteScreen>(screen, "controller")
        user.waitFor("the bet table") { field<BetTablePicker?>(scene, "betBoard") != null }
        val board = field<BetTablePicker>(scene, "betBoard")
        var table = 500L
        repeat(2) { round ->
            // A tap that the scene takes before betting is open again is tapped again, as a player would.
            var tapped = 0L
            user.waitFor("two bets in round $round") {
                if (System.currentTimeMillis() - tapped > 3_000) {
                    for (area in listOf(BetArea.SYMBOL_RED, BetArea.SYMBOL_1_ST_12)) if (area !in state.payouts.keys) tapScene(board, area.centerX, 1 - area.centerY)
                    tapped = System.currentTimeMillis()
                }
                state.payouts.keys == setOf(BetArea.SYMBOL_RED, BetArea.SYMBOL_1_ST_12)
            }
            val bets = state.payouts.values.sum()
            val start = screen.requireView().findViewById<View>(R.id.startButton)
            assertBarReadsApart(screen.requireView().findViewById(R.id.repeatButton))
            user.tap(start)
            // The wheel turns, the ball lands and the number is called: the marker stands on it and betting is open again.
            user.waitFor("the end of round $round", 30_000) { state.status == '\u0002' && start.isEnabled && field<scene.Layer>(board, "marker").isAttached }
            // What the table's rules pay for the number the wheel shows.
            val n = state.winningNumber.code
            val red = n in listOf(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36)
            val win = (if (red) 2 * state.bets[BetArea.SYMBOL_RED]!! else 0) + (if (n in 1..12) 3 * state.bets[BetArea.SYMBOL_1_ST_12]!! else 0)
            table += win - bets
            assertEquals("the table's money after round $round (number $n)", table, state.totalCash)
        }
        leaveTable()
    }

    /** The table's pay table from its button: a page with height and readable texts, closed again by Back; its texts. */
    private fun payTable(): List<String> {
        user.tap(user.view<View>(R.id.tableButton))
        user.waitFor("the pay table") { user.page()?.let { it.height > 0 && user.texts(it).size > 4 } == true }
        val texts = user.texts(user.page())
        assertTrue("readable texts: $texts", texts.none { it.startsWith("[NO_") })
        user.activity.onBackPressed()
        user.waitFor("the pay table closed") { user.play(30); user.page()?.isShown != true }
        return texts
    }

    /** The control bar's shown buttons (the views in its row) stand apart; a free spins button shows its word on its background. */
    private fun assertBarReadsApart(button: View) {
        val row = button.parent as android.view.ViewGroup
        val shown = (0 until row.childCount).map { row.getChildAt(it) }.filter { it.isShown && it.width > 0 }
        shown.zipWithNext().forEach { (a, b) -> assertTrue("room between ${user.texts(a)} and ${user.texts(b)}", a.right < b.left) }
        shown.filterIsInstance<com.garvirio.gamecommon.baseGame.controls.FreeSpinsControl>()
            .forEach { assertTrue("the free spins button's word and background", it.text.isNotBlank() && it.background != null) }
    }

    /** The table's lobby icon, after its rounds: the table closes and the lobby's tab bar shows again. */
    private fun leaveTable() {
        user.tap(com.garvirio.game.R.id.clubLogo)
        user.waitFor("the lobby again") { (user.activity as GameActivity).getStackFragment() == null && user.find<View>(IdRes.tabBarControl) != null }
    }

    /**
     * The gamble slot (JBSH) from its tile, 500 paid in: the bet control shows the room's bet
     * (10, within the table's money). Then spins: each takes the bet from the table's money and the reels' lines pay as
     * the game's pay table reads them. The table's pay table shows what the lines pay at that bet.
     */
    @Test
    fun aSlotJbshSpinsAndPaysItsLinesOnTheTableMoney() {
        val screen = sitAt(GameId.JBSH, 500) as GambleGameFragment
        val model = PayLineEvaluator.getInstance()
        val start = user.view<View>(R.id.autoStartStop)
        assertEquals("the room's bet, within the table's money", 10L, user.view<BetControl>(R.id.bet).bet)

        var table = 500L
        var won = false
        for (round in 1..40) {
            user.play(300)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the reels of round $round") {
                model.status == '\u0003' && model.pendingAmount > 0 || model.status == '\u0000' && screen.getCurrentGameModel()!!.totalCash == table - 10
            }
            table -= 10
            if (model.status == '\u0003') {
                val win = model.pendingAmount
                assertEquals("the lines' pays of round $round", win, model.winsData.filterNotNull().sumOf { it.amount })
                won = true
            }
            if (won && round >= 2) break
        }
        assertTrue("two rounds, the last one won", won)

        // The table's pay table: what 2 to 5 reels of each symbol pay at the bet of 10.
        user.tap(user.view<View>(R.id.tableButton))
        user.waitFor("the pay table") { "Table win" in user.texts(user.page()) }
        val page = user.texts(user.page())
        assertTrue("the pay table on show", user.page()!!.height > 0)
        assertEquals(listOf("Table win", "2", "50$", "3", "250$", "4", "2.500$", "5", "Jackpot"), page.take(9))
        assertTrue("readable texts: $page", page.none { it.startsWith("[NO_") })
    }

    /**
     * A JBSH win risked, then collected: RISK brings the gamble's cards (78) and the red button draws a card (76):
     * red doubles the win, black loses it with the round. A win left goes onto the table's money by the collect
     * (the transfer control, 82). Spins go on until a win is collected.
     */
    @Test
    fun aSlotJbshWinIsRiskedOnRedThenCollected() {
        val screen = sitAt(GameId.JBSH, 500, "Gambler1") as GambleGameFragment
        val model = PayLineEvaluator.getInstance()
        val cards = field<JackBonusScreen>(screen, "gambleControls")
        val red = field<scene.Layer>(cards, "redButton")
        val start = user.view<View>(R.id.autoStartStop)
        val money = { screen.getCurrentGameModel()!!.totalCash }
        var table = 500L
        var risked = false
        for (round in 1..60) {
            user.play(300)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the reels of round $round") { model.status == '\u0003' && model.pendingAmount > 0 || model.status == '\u0000' && money() == table - 10 }
            table -= 10
            if (model.status != '\u0003') continue
            var win = model.pendingAmount
            if (!risked) {
                risked = true
                user.tap(user.view<View>(R.id.risk))
                // The red button takes a finger once the cards have slid in (a tap before that is tapped again); the
                // drawn card has landed when the buttons take a finger again, or the round has ended with the risk lost.
                var tapped = 0L
                user.waitFor("the red card's draw of round $round: the win doubled, or lost with the round") {
                    if (model.status == '\u0005' && cards.isCardsShown() && field<Boolean>(red, "enabled") && System.currentTimeMillis() - tapped > 3_000) {
                        tapScene(red, 0.5f, 0.5f)
                        tapped = System.currentTimeMillis()
                    }
                    model.status == '\b' && model.pendingAmount == 2 * win && field<Boolean>(red, "enabled") ||
                        model.status == '\u0000' && model.pendingAmount == 0L && money() == table
                }
                if (model.status == '\u0000') continue
                win *= 2
            }
            user.tap(user.view<View>(R.id.transfer))
            user.waitFor("the win of round $round on the table") { money() == table + win && model.status == '\u0000' }
            leaveTable()
            return
        }
        throw AssertionError("no win collected in 60 spins")
    }

    /**
     * A start with no money on the table is refused: Start opens the pay-in page (readable), and again after Back closed it.
     */
    @Test
    fun aStartWithNoTableMoneyOpensThePayIn() {
        sitAt(GameId.JBSH, 0, "Refused1")
        val start = user.view<View>(R.id.autoStartStop)
        for (time in 1..2) {
            user.play(300)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the pay-in, time $time") { user.find<View>(IdRes.cashEdit)?.isShown == true }
            val texts = user.texts(user.page())
            assertTrue("a readable pay-in: $texts", texts.isNotEmpty() && texts.none { it.startsWith("[NO_") })
            user.activity.onBackPressed()
            user.waitFor("the pay-in closed, time $time") { user.play(30); user.find<View>(IdRes.cashEdit) == null }
        }
    }

    /**
     * A bet over the table's money is refused: the second room's bet (100, the table's) over the 50 paid in, Start shows
     * the start rule's message (code 2) and sends no spin.
     */
    @Test
    fun aStartWithTheBetOverTheTableMoneyIsRefused() {
        // The dialogs' queue is process-wide: a launch starts with an empty one (an earlier test's dialog stays queued in this JVM).
        app.dialogs.DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val screen = sitAt(GameId.JBSH, 50, "Refused2", 1)
        val bet = user.view<BetControl>(R.id.bet)
        user.play(300)
        user.waitFor("a bet over the table's money") { user.play(30); bet.bet > 50 }
        // The start rule's message (its title and text from the language file), in a window of its own.
        val texts = user.texts(startRefused().rootView)
        assertTrue("the start rule's message: $texts", "No money" in texts && texts.none { it.startsWith("[NO_") })
        user.play(1000)
        assertEquals("no spin sent", 50L, screen.getCurrentGameModel()!!.totalCash)
        assertEquals('\u0000', PayLineEvaluator.getInstance().status)
    }

    /**
     * Rounds of a video poker, through its controls, until a hand wins: the start deals five
     * cards (the room's bet of 10 taken from the table), a tap holds each card whose rank was
     * dealt twice or more (and the joker), the start draws the others. The win is the pay table's
     * row of the hand. The collect control takes the win onto the table. So played, a hand wins about one deal in
     * three at video poker and one in six at VP2 (three of a kind or better), whatever draws the earlier methods took:
     * up to 40 hands.
     */
    private fun playUntilAWin(screen: StackAwareFragment, cards: () -> List<Int>, buttons: Array<Any?>, held: (Int) -> Boolean,
                              status: () -> Char, win: () -> Long, payTable: () -> Double) {
        val start = screen.requireView().findViewById<View>(R.id.autoStartStop)
        var table = 500L
        user.play(1000)
        for (round in 1..40) {
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the deal of round $round") { status() == '\u0001' && screen.getCurrentGameModel()?.totalCash == table - 10 }
            table -= 10
            val dealt = cards()
            assertEquals("five cards of one deck: $dealt", 5, dealt.filter { it in 0..52 }.distinct().size)
            // The bet control takes no drag in a dealt hand, and the drag stays the bar's: the chat panel stays down.
            if (round == 1) user.view<BetControl>(R.id.bet).let {
                user.drag(it, 0f, -60f)
                user.play(300)
                assertEquals("the bet in a dealt hand", 10L, it.bet)
                assertTrue("the chat panel below the table", user.view<View>(R.id.chatLayoutContainer).y >= it.rootView.height - 1)
            }
            val keep = dealt.indices.filter { i -> dealt[i] == 52 || dealt.count { it != 52 && it % 13 == dealt[i] % 13 } > 1 }
            user.play(1000)
            keep.forEach { tapScene(buttons[it] as scene.Layer, 0.5f, 0.5f) }
            assertEquals(dealt.indices.map { it in keep }, dealt.indices.map { held(it) })
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the draw of round $round") { win() > 0 || status() == '\u0000' && cards() != dealt }
            if (win() == 0L) continue
            val drawn = cards()
            keep.forEach { assertEquals("a held card stays", dealt[it], drawn[it]) }
            assertEquals("the pay table's win for ${drawn}", payTable().toLong(), win())
            val won = win()
            val collect = screen.requireView().findViewById<View>(R.id.transfer)
            user.waitFor("the collect control") { collect.isShown && collect.isEnabled }
            // Once the win's clip has played, the risk is offered by itself (DRAW_READY): its collect takes the win.
            user.waitFor("the risk offered after the win") { user.play(30); status() == '\u0004' }
            user.tap(collect)
            user.waitFor("the win on the table") { screen.getCurrentGameModel()?.let { it.paidAmount == table + won && it.pendingAmount == 0L } == true }
            return
        }
        throw AssertionError("no winning hand in 40 rounds")
    }

    /** The amounts a panel shows (its amount views on show, blank ones left out). */
    private fun shownAmounts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is com.garvirio.gamecommon.baseGame.controls.AmountTextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { shownAmounts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A Grand Sphinx (JBGS) round through the start control: it takes the room's bet (10) from the table; once the
     * reels stand, the server pays the round's lines and the table's money is what it was less the bet plus the
     * lines' wins. A won round waits for the player: the scene's win lines panel holds each won line (its reels and
     * win) and lights them in turn, until the collect control takes the win and puts them out. The table's money
     * after the round.
     */
    private fun sphinxRound(screen: JbgsFragment, round: Int, table: Long): Long {
        val model = field<TableGameState>(screen, "tableState")
        user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        user.waitFor("the reels of round $round", 30_000) { model.status == '\u0001' }
        user.waitFor("the end of round $round", 30_000) { model.status == '\u0000' || model.status == '\u0002' && model.winDataList.isNotEmpty() }
        val won = model.winDataList.filterIsInstance<app.filter.SymbolWinResult>()
        assertEquals("the table's money after round $round", table - 10 + won.sumOf { it.cash }, model.paidAmount)
        if (won.isNotEmpty()) {
            val scene = field<ZenviTraScene>(screen.childFragmentManager.fragments.single { it is JbgsGameFragment }, "scene")
            val lines = field<List<Any>>(field<app.celebration.WinLinesView>(scene, "winPlayer").view!!, "indicators")
            user.waitFor("the won lines of round $round: ${won.map { it.lineIndex }}") {
                won.all { field<Boolean>(lines[it.lineIndex], "labelVisible") } && won.any { field<Boolean>(lines[it.lineIndex], "highlighted") }
            }
            // The win panel reads the round's win, and no other amount.
            user.waitFor("the win panel's ${won.sumOf { it.cash }}") { field<SpinWinPanel>(screen, "winDisplay").winValue == won.sumOf { it.cash } }
            assertEquals("the win panel's amounts", listOf(app.player.ValueFormat.formatByCurrencyType(won.sumOf { it.cash }, model.currency)),
                shownAmounts(field(screen, "winDisplay")))
            val collect = screen.requireView().findViewById<View>(R.id.transfer)
            user.waitFor("the collect control") { collect.isShown && collect.isEnabled }
            user.tap(collect)
            user.waitFor("the won lines put out by the collect") { user.play(1500); lines.none { field<Boolean>(it, "highlighted") } }
        }
        user.play(500)
        return model.paidAmount
    }

    /** The five-reel slot Grand Sphinx (JBGS) from its tile, 500 paid in: two rounds through the start control. */
    @Test
    fun aSlotJbgsPlaysTwoRoundsSettledOnTheTableMoney() {
        val screen = sitAt(GameId.GRAND_SPHINX, 500) as JbgsFragment
        var table = 500L
        user.play(1000)
        for (round in 1..2) table = sphinxRound(screen, round, table)
        leaveTable()
    }

    /**
     * The three-reel slot (JBUT) from its tile, 500 paid in: two rounds through the start control.
     * Each takes the room's bet (10) from the table, the reels stop where the server sends them and
     * the win the server sends is what the game's lines pay for those stops; once the reels stand,
     * the round ends (GAME_END) with the win on the table's money.
     */
    @Test
    fun aSlotJbutPlaysTwoRoundsSettledOnTheTableMoney() {
        val screen = sitAt(GameId.JBUT, 500) as CasinoRoundFragment
        val model = SpinEvaluator.getInstance()
        user.play(1000)
        for (round in 1..2) {
            playJbutRound(model, "round $round")
            assertEquals(model.paidAmount, screen.getCurrentGameModel()!!.totalCash)
        }
        leaveTable()
    }

    /**
     * A JBUT round through the start control: the room's bet (10) taken from the table, the win the server sends
     * what the game's lines pay for the reels' stops, on the table's money at GAME_END. Three 0s on a line start
     * the bonus (true): Start plays its spins (no bet, a held reel keeps its stop, each spin's win what the bonus
     * strip's lines pay) and the collect control takes the whole win onto the table.
     */
    private fun playJbutRound(model: CasinoRoundModel, round: String): Boolean {
        val start = user.view<View>(R.id.autoStartStop)
        val table = model.totalCash - 10
        user.tap(start, 0.8f, 0.5f)
        var win = -1L
        user.waitFor("the reels of $round", 30_000) {
            if (model.status == '\u0001') win = model.pendingAmount
            win >= 0 && (model.status == '\u0004' && model.paidAmount == table + win || model.status == '\u0003' && model.bonusMode)
        }
        assertEquals("the lines' win of $round", model.pendingOffset, win)
        if (!model.bonusMode) return false
        while (model.remainingSpins.code > 0 && !model.jackpotHit) {
            val left = model.remainingSpins.code
            val before = model.pendingAmount
            val stops = model.shownSymbols
            val held = (0..2).filter { model.heldReels[it] }
            var tapped = 0L
            user.waitFor("bonus spin $left of $round", 60_000) {
                if (model.remainingSpins.code == left && System.currentTimeMillis() - tapped > 3_000) {
                    user.tap(start, 0.8f, 0.5f)
                    tapped = System.currentTimeMillis()
                }
                model.remainingSpins.code == left - 1 && model.status == '\u0003'
            }
            assertEquals("no bet in bonus spin $left", table, model.paidAmount)
            assertEquals("the held reels' stops", held.map { stops[it] }, held.map { model.shownSymbols[it] })
            if (!model.jackpotHit) assertEquals("the lines of bonus spin $left", model.bonusWinOffset, model.pendingAmount - before)
        }
        val total = model.pendingAmount
        val collect = user.view<View>(R.id.transfer)
        user.waitFor("the bonus's collect") { user.play(30); collect.isShown && collect.isEnabled }
        user.tap(collect)
        user.waitFor("the bonus's win on the table") { model.status == '\u0004' && model.paidAmount == table + total && !model.bonusMode }
        return true
    }

    /** JBUT from its tile, 2000 paid in: rounds until three 0s on a line start the bonus, which is played through; then a round more. */
    @Test
    fun aSlotJbutBonusComesAndIsPlayedThrough() {
        sitAt(GameId.JBUT, 2000, "Ultra1")
        val model = SpinEvaluator.getInstance()
        user.play(1000)
        var spins = 0
        while (!playJbutRound(model, "spin ${++spins}")) assertTrue("the bonus within 80 spins", spins < 80)
        user.play(1000)
        playJbutRound(model, "the spin after the bonus")
        leaveTable()
    }

    /**
     * Seven Hot (JBSH) in the second room (its bet 100), 1000 paid in through the pay-in page, TABLE opened and closed:
     * the bet control reads the room's bet (a drag down to 20 leaves it there: no spin sends a bet), and each round (two
     * at least, on until one wins) takes 100 from the table's money (the server's); a win is what the lines pay at that
     * bet, and the collect takes it onto the table.
     */
    @Test
    fun aSlotJbshInRoom2PlaysAtTheRoomsBet() {
        payInThroughThePage(sitAt(GameId.JBSH, 0, "Room2Seven", 1), 1000)
        payTable()
        val model = PayLineEvaluator.getInstance()
        val bet = user.view<BetControl>(R.id.bet)
        val start = user.view<View>(R.id.autoStartStop)
        var table = 1000L
        var won = false
        var round = 0
        while (round < 2 || !won) {
            assertTrue("a win in 20 rounds", ++round <= 20)
            user.play(300)
            if (round == 1) user.drag(bet, 0f, 60f)
            assertEquals("the bet control before round $round", 100L, bet.bet)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("round $round: 100 taken from the table") {
                model.paidAmount == table - 100 && (model.status == '\u0003' && model.pendingAmount > 0 || model.status == '\u0000')
            }
            table -= 100
            if (model.status != '\u0003') continue
            val win = model.pendingAmount
            assertEquals("the lines' pays of round $round at the bet of 100", win, model.winsData.filterNotNull().sumOf { it.amount })
            assertBarReadsApart(user.view(R.id.transfer))
            user.tap(user.view<View>(R.id.transfer))
            user.waitFor("the win of round $round on the table") { model.paidAmount == table + win && model.status == '\u0000' }
            table += win
            won = true
        }
        leaveTable()
    }

    @Test
    fun aVideoPokerHandIsDealtHeldDrawnAndPaidFromThePayTable() {
        val screen = sitAt(GameId.VIDEO_POKER, 500) as CardGameFragment
        val hand = field<CardGameState>(screen, "gameModelV2")
        val cards = { packed: Long -> (0 until 5).map { ((packed shr (it * 6)) and 63).toInt() } }
        playUntilAWin(screen, { cards(if (hand.status == '\u0001') hand.drawnCards else hand.timestamp) },
            field(field<Any>(screen, "controller"), "cards"), { BonusPayouts.isBitSet(it) }, { hand.status }, { hand.pendingAmount },
            { BonusPayouts.getHandPayout(PokerHands.PokerHandRank.fromRank(hand.drawCount), 10) })
        leaveTable()
    }

    @Test
    fun aVideoPokerJokerHandIsDealtHeldDrawnAndPaidFromThePayTable() {
        val screen = sitAt(GameId.VIDEO_POKER_2, 500) as CardDrawFragment
        val hand = VideoPokerState.getState()
        val cards = { packed: Long -> (0 until 5).map { ((packed shr (it * 6)) and 63).toInt() } }
        playUntilAWin(screen, { cards(if (hand.status == '\u0001') hand.betAmount else hand.winValue) },
            field(field<Any>(screen, "cardTable"), "cardSlots"), { VideoPokerState.isHeld(it) }, { hand.status }, { hand.pendingAmount },
            { VideoPokerState.getHandPayout(JokerPokerHands.JokerHandRank.fromRank(hand.holdState), 10) })
        leaveTable()
    }

    /**
     * Video poker after a collected win: two more hands through the taps. Between hands the bet control takes a
     * drag (up and back to the room's bet), in a dealt hand it takes none; a tap holds a card and Start draws the
     * others (the held ones stay); a win is collected again.
     */
    @Test
    fun aVideoPokerHandsGoOnAfterACollectedWin() {
        val screen = sitAt(GameId.VIDEO_POKER, 500, "Collector1") as CardGameFragment
        val hand = field<CardGameState>(screen, "gameModelV2")
        val packed = { p: Long -> (0 until 5).map { ((p shr (it * 6)) and 63).toInt() } }
        val cards = { packed(if (hand.status == '\u0001') hand.drawnCards else hand.timestamp) }
        val buttons = field<Array<Any?>>(field<Any>(screen, "controller"), "cards")
        playUntilAWin(screen, cards, buttons, { BonusPayouts.isBitSet(it) }, { hand.status }, { hand.pendingAmount },
            { BonusPayouts.getHandPayout(PokerHands.PokerHandRank.fromRank(hand.drawCount), 10) })
        val bet = user.view<BetControl>(R.id.bet)
        val start = user.view<View>(R.id.autoStartStop)
        val money = { screen.getCurrentGameModel()!!.totalCash }
        for (round in 1..2) {
            user.play(1000)
            user.drag(bet, 0f, -60f)
            user.waitFor("a higher bet before hand $round") { user.play(30); bet.bet > 10 }
            user.drag(bet, 0f, 300f)
            user.waitFor("the room's bet again before hand $round") { user.play(30); bet.bet == 10L }
            val table = money()
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the deal of hand $round") { hand.status == '\u0001' && money() == table - 10 }
            user.play(1000)
            user.drag(bet, 0f, -60f, 0.1f)
            user.play(300)
            assertEquals("the bet in dealt hand $round", 10L, bet.bet)
            val dealt = cards()
            listOf(0, 2).forEach { tapScene(buttons[it] as scene.Layer, 0.5f, 0.5f) }
            assertEquals("cards 0 and 2 held in hand $round", listOf(true, false, true, false, false), (0 until 5).map { BonusPayouts.isBitSet(it) })
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the draw of hand $round") { hand.pendingAmount > 0 || hand.status == '\u0000' && cards() != dealt }
            val drawn = cards()
            assertEquals("the held cards of hand $round stay", listOf(dealt[0], dealt[2]), listOf(drawn[0], drawn[2]))
            assertTrue("cards drawn in hand $round: $dealt -> $drawn", drawn != dealt)
            if (hand.pendingAmount > 0) {
                val won = hand.pendingAmount
                val collect = user.view<View>(R.id.transfer)
                user.waitFor("the risk offered after the win of hand $round") { user.play(30); hand.status == '\u0004' && collect.isShown && collect.isEnabled }
                user.tap(collect)
                user.waitFor("the win of hand $round on the table") { screen.getCurrentGameModel()!!.let { it.paidAmount == table - 10 + won && it.pendingAmount == 0L } }
            }
        }
        leaveTable()
    }

    /**
     * Video poker in the second room (its bet 100), 5000 paid in through the pay-in page, TABLE opened and closed: the
     * bet control reads the room's bet; before each of
     * two hands the player drags it a step up and opens and closes TABLE; the deal takes that bet from the table (the
     * server's table money) and the control keeps it.
     */
    @Test
    fun aVideoPokerInRoom2DealsAtTheBetOnTheControl() {
        val screen = sitAt(GameId.VIDEO_POKER, 0, "Room2Poker", 1) as CardGameFragment
        payInThroughThePage(screen, 5000)
        payTable()
        val hand = field<CardGameState>(screen, "gameModelV2")
        val bet = user.view<BetControl>(R.id.bet)
        val start = user.view<View>(R.id.autoStartStop)
        val money = { screen.getCurrentGameModel()!!.totalCash }
        user.play(1000)
        assertEquals("the room's bet on the control", 100L, bet.bet)
        for (round in 1..2) {
            user.play(1000)
            val before = bet.bet
            user.drag(bet, 0f, -20f)
            user.waitFor("a higher bet before hand $round") { user.play(30); bet.bet > before }
            val chosen = bet.bet
            payTable()
            val table = money()
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the deal of hand $round") { hand.status == '\u0001' }
            user.play(1000)
            assertEquals("the bet shown and the table's money after deal $round", listOf(chosen, table - chosen), listOf(bet.bet, money()))
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the draw of hand $round") { hand.pendingAmount > 0 || hand.status == '\u0000' }
            if (hand.pendingAmount == 0L) continue
            val collect = user.view<View>(R.id.transfer)
            // Once the win's clip has played, the risk is offered by itself (DRAW_READY): its collect takes the win.
            user.waitFor("the risk offered after the win of hand $round") { user.play(30); hand.status == '\u0004' && collect.isShown && collect.isEnabled }
            user.tap(collect)
            user.waitFor("hand $round over") { hand.status == '\u0000' && hand.pendingAmount == 0L }
        }
        leaveTable()
    }

    /**
     * Magic Energy from its tile, 500 paid in: rounds until a win is collected (TRANSFER), then three rounds more, each
     * bought by Start and played out: the reels stand and the server's result comes (a win, or the round over and the
     * table ready again), the table's money the server's. A lost round's prize panel reads its prize, 0.
     */
    @Test
    fun aMagicEnergyPlaysThreeRoundsAfterACollectedWin() {
        val screen = sitAt(GameId.MAGIC_ENERGY, 500, "Energy1")
        val model = field<app.zenvitra.GameState>(screen, "moduleGameModel")
        val start = user.view<View>(R.id.autoStartStop)
        val panel = user.view<View>(R.id.winPanelContentLandscape)
        var after = -1
        var round = 0
        while (after < 3) {
            assertTrue("a win in 30 rounds", ++round <= 30)
            val table = model.paidAmount
            user.play(500)
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("round $round played out (${after + 1} after the collect)") {
                user.play(100); model.paidAmount != table && (model.status == '\u0000' || model.status == '\u0002' && model.getWins().isNotEmpty())
            }
            if (after >= 0) after++
            if (model.status == '\u0000') {
                user.waitFor("the lost round $round's prize: ${user.texts(panel)}") { user.play(100); "0$" in user.texts(panel) }
                continue
            }
            val collect = user.view<View>(R.id.transfer)
            user.waitFor("the collect of round $round") { user.play(100); collect.isShown && collect.isEnabled }
            user.tap(collect)
            if (after < 0) after = 0
        }
        leaveTable()
    }

    /**
     * Magic Energy in the second room (its bet 100), 50 paid in: the bet control reads the room's bet, and Start shows
     * the start rule's message and sends no spin (the table keeps its 50); the player closes it by its OK.
     */
    @Test
    fun withLessThanItsBetMagicEnergyInRoom2RefusesAStart() = refusedInRoom2(GameId.MAGIC_ENERGY, "Energy2")

    /**
     * At the game's second room (its bet 100) with 50 paid in: the room's bet on the control, Start refused by the start
     * rule's message, no spin; the pay-in page under the message is closed by Back.
     */
    private fun refusedInRoom2(game: GameId, nick: String) {
        // The dialogs' queue is process-wide: a launch starts with an empty one (an earlier test's dialog stays queued in this JVM).
        app.dialogs.DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val screen = sitAt(game, 50, nick, 1)
        user.play(1000)
        assertEquals("the room's bet on the control", 100L, user.view<BetControl>(R.id.bet).bet)
        val message = startRefused()
        user.play(1000)
        assertEquals("no spin sent", 50L, screen.getCurrentGameModel()!!.totalCash)
        user.tapText("OK")
        user.waitFor("the message closed") { user.play(30); !message.isShown }
        user.activity.onBackPressed()
        user.waitFor("the pay-in under it closed") { user.play(30); user.find<View>(IdRes.cashEdit) == null }
        leaveTable()
    }

    /**
     * Seven Hot in the second room (its bet 100), 50 paid in: Start's message (code 2), closed by its OK, leaves the
     * pay-in page, where 100 more goes onto the table; then Start plays a round at the room's bet.
     */
    @Test
    fun withLessThanItsBetSevenHotInRoom2IsPaidInMoreAndPlays() {
        app.dialogs.DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val screen = sitAt(GameId.JBSH, 50, "PayMore1", 1)
        payInThroughThePage(screen, 100, refused = true)
        user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        val model = PayLineEvaluator.getInstance()
        user.waitFor("a round at 100") { model.paidAmount == 50L && (model.status == '\u0003' && model.pendingAmount > 0 || model.status == '\u0000') }
        leaveTable()
    }

    /**
     * Grand Sphinx in the second room (its bet 100), 50 paid in: the bet control reads the room's bet from the seat, and
     * Start shows the start rule's message and sends no spin (the table keeps its 50); the player closes it by its OK.
     */
    @Test
    fun withLessThanItsBetGrandSphinxInRoom2RefusesAStart() = refusedInRoom2(GameId.GRAND_SPHINX, "Sphinx4")

    /**
     * Roulette in the first room, 40 paid in: a chip laid on a column and the lobby icon tapped at once, the chip still
     * in flight. Then Seven Hot from its tile, 500 paid in: its round ends (the reels stop and the server's result comes).
     */
    @Test
    fun withRouletteLeftRightAfterAChipSevenHotPlaysARound() {
        val roulette = sitAt(GameId.ROULETTE, 40, "Leaver1") as RouletteGameFragment
        val scene = field<RouletteScreen>(roulette, "controller")
        user.waitFor("the bet table") { field<BetTablePicker?>(scene, "betBoard") != null }
        val board = field<BetTablePicker>(scene, "betBoard")
        val column = BetArea.SYMBOL_2_TO_1_TOP
        var tapped = 0L
        user.waitFor("a chip on the column") {
            if (System.currentTimeMillis() - tapped > 3_000) { tapScene(board, column.centerX, 1 - column.centerY); tapped = System.currentTimeMillis() }
            column in RouletteHelper.getInstance().payouts.keys
        }
        leaveTable()
        user.tap(user.rooms(GameId.JBSH).getChildAt(0))
        user.waitFor("the table of Seven Hot") { (user.activity as GameActivity).getStackFragment()?.view != null }
        user.surfaceCreated()
        val screen = (user.activity as GameActivity).getStackFragment()!!
        GameManager2.getInstance().getEngine().transferToGame(500)
        user.waitFor("500 paid in at Seven Hot") { screen.getCurrentGameModel()?.totalCash == 500L }
        val model = PayLineEvaluator.getInstance()
        user.play(300)
        user.tap(user.view<View>(R.id.autoStartStop), 0.8f, 0.5f)
        user.waitFor("the end of Seven Hot's round") {
            model.status == '\u0003' && model.pendingAmount > 0 || model.status == '\u0000' && screen.getCurrentGameModel()!!.totalCash == 490L
        }
    }

    /**
     * The start control's Auto lamp is off at an idle table and stays off after a round; the player's tap on Auto
     * switches it on.
     */
    @Test
    fun aSlotJbshAutoLampIsOffUntilThePlayerSwitchesItOn() {
        val screen = sitAt(GameId.JBSH, 500, "Lamp1")
        val model = PayLineEvaluator.getInstance()
        val control = user.view<AutoStartStopControl>(R.id.autoStartStop)
        user.play(1000)
        assertFalse("the Auto lamp at an idle table", control.isAutoActive())
        user.tap(control, 0.8f, 0.5f)
        user.waitFor("the end of the round") { model.status == '\u0003' || model.status == '\u0000' && screen.getCurrentGameModel()!!.totalCash == 490L }
        if (model.status == '\u0003') {
            user.tap(user.view<View>(R.id.transfer))
            user.waitFor("the win collected") { model.status == '\u0000' && model.pendingAmount == 0L }
        }
        user.play(1000)
        assertFalse("the Auto lamp after a round", control.isAutoActive())
        user.tap(control, 0.25f, 0.5f)
        assertTrue("the Auto lamp after the player's tap", control.isAutoActive())
        user.tap(control, 0.25f, 0.5f)
        assertFalse("the Auto lamp switched off again", control.isAutoActive())
    }

    /**
     * Grand Sphinx (JBGS) from its tile with no money on the table: Start opens the pay-in page, whose pay-in
     * button puts 500 on the idle table; then two rounds on the table's money.
     */
    @Test
    fun aSlotJbgsIsPaidInThroughThePayInPage() {
        val screen = sitAt(GameId.GRAND_SPHINX, 0, "Sphinx2") as JbgsFragment
        payInThroughThePage(screen, 500)
        var table = 500L
        for (round in 1..2) table = sphinxRound(screen, round, table)
        leaveTable()
    }

    /**
     * Spins of a card-reel slot through its controls, two at least and on until one wins: the start
     * takes the room's bet (10) from the table and the reels stop where the server sends them; the
     * lines pay as the game's own rules read the stops (the win the server sends is the sum of the
     * screen's line wins). A win shows in the win panel, and the collect control takes it onto the
     * table.
     */
    private fun spinUntilAWin(screen: StackAwareFragment, model: app.game.AbstractRound, turning: () -> Boolean, lines: () -> Long, prize: Int) {
        val start = screen.requireView().findViewById<View>(R.id.autoStartStop)
        val collect = screen.requireView().findViewById<View>(R.id.transfer)
        var table = 500L
        var won = false
        user.play(1000)
        for (round in 1..20) {
            if (won && round > 2) break
            user.tap(start, 0.8f, 0.5f)
            user.waitFor("the reels of round $round", 30_000) { model.paidAmount == table - 10 && model.status != '\u0001' && !turning() }
            table -= 10
            val win = model.pendingAmount
            assertEquals("the lines' win of round $round", lines(), win)
            if (win > 0) {
                user.waitFor("the win panel of round $round") { user.find<View>(prize)?.isShown == true && collect.isShown && collect.isEnabled }
                user.tap(collect)
                user.waitFor("the win of round $round on the table") { model.paidAmount == table + win && model.pendingAmount == 0L }
                table += win
                won = true
            }
        }
        assertTrue("a winning spin in 20", won)
        leaveTable()
    }

    @Test
    fun jbgbCardReelsPayTheirLinesInTheWinPanel() {
        val screen = sitAt(GameId.JBGB, 500) as JbgbFragment
        assertTrue("five wilds are the jackpot", "Jackpot" in payTable())
        val model = SlotWinChecker.getGame()
        val scene = field<CardGameScreen>(screen, "controller")
        spinUntilAWin(screen, model, { field<Int>(scene, "busyCount") > 0 || field(screen, "dealing") },
            { model.slots.sumOf { it.value } + model.extraSlot.value }, R.id.prize_amount)
    }

    @Test
    fun jblcCardReelsPayTheirLinesInTheWinPanel() {
        val screen = sitAt(GameId.JBLC, 500) as JblcFragment
        assertTrue("the pays at the bet", payTable().any { it.endsWith("$") })
        val model = SlotWinEvaluator.getInstance()
        val scene = field<CasinoCardScreen>(screen, "controller")
        spinUntilAWin(screen, model, { field<Int>(scene, "pendingDeals") > 0 || field(screen, "spinning") },
            { model.slots.sumOf { it.value } }, IdRes.amount_view1)
    }

    /**
     * The jackpot bonus (JBPJ) from its tile, 2000 paid in: rounds through its controls, two at least and on until
     * one was held, a win was doubled to 100 bets or more and one collected. A round's start takes the bet (10) from
     * the table; each spin's lines pay as the game's rules read the stops (the round's win grows by the screen's line
     * wins); a reel that shows the empty symbol stays where it stopped through the round's hold spins. A win is
     * doubled or lost on each red button's card; doubled to 100 bets or more, the table takes it at once and Start
     * plays on; later wins the collect takes onto the table.
     */
    @Test
    fun jbpjJackpotBonusHoldsReelsAndDrawsRedOrBlack() {
        val screen = sitAt(GameId.JBPJ, 2000) as CasinoGameFragment
        val model = JbpjLogic.getInstance()
        val scene = field<JackpotBonusScene>(screen, "gameView")
        val start = screen.requireView().findViewById<View>(R.id.autoStartStop)
        val collect = screen.requireView().findViewById<View>(R.id.transfer)
        val gamble = screen.requireView().findViewById<View>(R.id.risk)
        // The reels stopped and their lines looked at; the red/black panel is up while isPanelHidden.
        val settled = { !scene.isDeferredLoad && !scene.isBusy }
        var table = 2000L
        var held = false
        var big = false
        var collected = false
        user.play(1000)
        for (round in 1..80) {
            if (round > 2 && held && big && collected) break
            var win = 0L
            var spin = 0
            do {
                user.waitFor("the start of round $round") { start.isShown && start.isEnabled && settled() && !scene.isPanelHidden }
                val shown = model.heldSymbols
                val kept = (0 until 5).filter { JbpjLogic.isHeld(model, it) }
                user.tap(start, 0.8f, 0.5f)
                user.waitFor("spin $spin of round $round", 30_000) {
                    model.heldSymbols !== shown && settled() && (model.status == '\u0000' || model.status == '\u0003')
                }
                if (spin == 0) table -= 10
                kept.forEach { assertEquals("held reel $it of round $round", shown[it], model.heldSymbols[it]) }
                val lines = model.slots.sumOf { it.lastHitTime }
                if (model.status == '\u0000') table += win + lines else assertEquals("the lines' win of round $round", win + lines, model.pendingAmount)
                win = if (model.status == '\u0000') 0 else model.pendingAmount
                assertEquals("the table's money in round $round", table, model.paidAmount)
                spin++
            } while (model.spinsLeft.code > 0)
            held = held || spin > 1
            if (win == 0L) continue
            if (!big) {
                user.waitFor("the gamble control") { gamble.isShown && gamble.isEnabled }
                user.tap(gamble)
                val panel = field<scene.Layer>(scene, "panelGroup")
                user.waitFor("the red/black panel") { model.status == '\u0005' && panel.y == 0f }
                // Red on each card until the win is lost or doubled to 100 bets or more, which the table takes at once.
                val red = field<scene.Layer>(scene, "redButton")
                while (win > 0 && !big) {
                    // The history keeps the last seven cards (the scene's row): past seven a card leaves its size as it was.
                    val cards = model.symbolHistory.size
                    // The red button takes a finger again once the last card has moved into the row.
                    user.waitFor("the red button") { user.play(30); field<Boolean>(red, "enabled") }
                    user.play(500)
                    tapScene(red, 0.5f, 0.5f)
                    user.waitFor("the card") {
                        model.symbolHistory.size == minOf(cards + 1, 7) && settled() &&
                            (model.status == '\u0006' && model.pendingAmount == 2 * win && 2 * win < 1000 || model.status == '\u0000')
                    }
                    big = model.paidAmount > table
                    if (big) assertEquals("the doubled win on the table", table + 2 * win, model.paidAmount)
                    else assertTrue("doubled or lost: ${model.pendingAmount} of $win", model.pendingAmount in listOf(0L, 2 * win))
                    if (big) table += 2 * win
                    // The settled win reads its amount on the card panel's current win and on the prize panel.
                    val settled = app.player.ValueFormat.formatByCurrencyType(2 * win, model.currency)
                    if (big) user.waitFor("the settled $settled on the panels") {
                        field<app.galtevex.LabelActor>(scene, "winValue").text == settled && shownAmounts(field(screen, "winPanel")) == listOf(settled)
                    }
                    win = if (big) 0 else model.pendingAmount
                }
                if (win == 0L) continue
            }
            user.waitFor("the collect control") { collect.isShown && collect.isEnabled }
            user.tap(collect)
            user.waitFor("the win of round $round on the table") { model.status == '\u0000' && model.paidAmount == table + win }
            table += win
            collected = true
        }
        assertTrue("a round held, a win doubled past 100 bets and settled, a win collected", held && big && collected)
        leaveTable()
    }

    /**
     * Grand Sphinx (JBGS) from its tile, 1000 paid in: rounds until one wins, whose lines the scene shows until the
     * collect, then one more round. The stand-in's strips (drawn first from its seeded random) win about one spin in
     * twelve, whatever draws the earlier methods took: up to 100 rounds.
     */
    @Test
    fun sphinxWinLinesAreShownUntilTheCollect() {
        val screen = sitAt(GameId.GRAND_SPHINX, 1000, "Sphinx3") as JbgsFragment
        var table = 1000L
        var round = 0
        var won = false
        user.play(1000)
        while (!won && round < 100) {
            val before = table
            table = sphinxRound(screen, ++round, table)
            won = table > before - 10
        }
        assertTrue("a won round in 100", won)
        sphinxRound(screen, ++round, table)
        leaveTable()
    }

    /** Seven Hot (JBSH) under Auto: the player's tap on Auto spins round after round by itself; switched off, no more. */
    @Test
    fun withAutoSevenHotSpinsUntilSwitchedOff() {
        sitAt(GameId.JBSH, 500, "Auto1")
        val model = PayLineEvaluator.getInstance()
        val control = user.view<AutoStartStopControl>(R.id.autoStartStop)
        var rounds = 0
        var spinning = false
        val count = { user.play(30); if ((model.status == '\u0002') != spinning) { spinning = !spinning; if (spinning) rounds++ }; rounds }
        user.play(1000)
        user.tap(control, 0.25f, 0.5f)
        user.waitFor("three rounds under Auto", 60_000) { count() >= 3 }
        user.tap(control, 0.25f, 0.5f)
        assertFalse("Auto switched off", control.isAutoActive())
        user.waitFor("the last round's end") { count(); model.status == '\u0000' || model.status == '\u0003' }
        repeat(50) { count() }
        val played = rounds
        repeat(100) { count() }
        assertEquals("no round after Auto is off", played, rounds)
    }

    /**
     * Hold Star (JBHS) from its tile, 500 paid in: rounds through the start control, two at least and on until one
     * held a symbol. A spin takes the bet (10); a spin whose symbol pays holds its cells through the hold spins (Start
     * again: the held cells keep their stops), the win what the pay table pays for the held symbol's cells, and the
     * collect takes it onto the table.
     */
    @Test
    fun twoHoldStarRoundsHoldASymbolThroughItsHoldSpins() {
        val screen = sitAt(GameId.JBHS, 500) as JbhsGameFragment
        val model = field<JbhsGameModel>(screen, "model")
        val grid = field<ReelGridLayer>(screen, "controller")
        val start = user.view<View>(R.id.autoStartStop)
        var table = 500L
        var held = false
        var round = 0
        user.play(1000)
        assertBarReadsApart(start)
        while (round < 2 || !held) {
            assertTrue("a hold in 12 rounds", ++round <= 12)
            var spin = 0
            do {
                val left = model.spinsLeft.code
                val shown = model.symbols
                val cells = (0 until 15).filter { spin > 0 && HoldWinLogic.isMarked(model, it) }.associateWith { model.symbols[it] }
                user.play(500)
                user.tap(start, 0.8f, 0.5f)
                // The bet is taken once a round; a hold spin leaves the held cells where they stood.
                user.waitFor("spin $spin of round $round", 30_000) {
                    model.symbols !== shown && model.paidAmount == table - 10 && (spin == 0 || model.spinsLeft.code == left - 1) && !grid.isAnimating &&
                        (model.status.code in listOf(0, 3, 4) || model.status.code in 1..2 && HoldWinLogic.isRoundOver(model) && model.pendingAmount > 0)
                }
                cells.forEach { (cell, stop) -> assertEquals("held cell $cell", stop, model.symbols[cell]) }
                spin++
            } while (model.status == '\u0003')
            table -= 10
            held = held || spin > 1
            if (model.status.code !in 1..2) continue
            val win = model.pendingAmount
            assertEquals("the held symbol's pay", HoldWinLogic.payTable[model.holdedSymbol][model.holdedReelsCount - 1] * 10L, win)
            val collect = user.view<View>(R.id.transfer)
            user.waitFor("the collect") { user.play(30); collect.isShown && collect.isEnabled }
            assertBarReadsApart(collect)
            user.tap(collect)
            user.waitFor("the win of round $round on the table") { model.paidAmount == table + win && model.status == '\u0000' }
            table += win
        }
        leaveTable()
    }

    /**
     * The video pokers under Auto (VP, then VP2 from the lobby): the player's tap on Auto deals and draws hand after
     * hand until one wins; once the win's clip has played the win goes onto the table by itself and the next hand is
     * dealt. The player's tap switches Auto off.
     */
    @Test
    fun videoPokersUnderAutoCollectTheirWinsAndPlayOn() {
        val vp = sitAt(GameId.VIDEO_POKER, 500, "AutoVp")
        val hand = field<CardGameState>(vp, "gameModelV2")
        autoUntilAWin(vp) { hand.pendingAmount }
        leaveTable()
        // A device's clip finishes at any length: VP2's clips end before the server's reply.
        UserJourney.clips(20)
        user.tap(user.rooms(GameId.VIDEO_POKER_2).getChildAt(0))
        user.waitFor("the table of VP2") { (user.activity as GameActivity).getStackFragment()?.view != null }
        user.surfaceCreated()
        val vp2 = (user.activity as GameActivity).getStackFragment() as CardDrawFragment
        GameManager2.getInstance().getEngine().transferToGame(500)
        user.waitFor("500 paid in at VP2") { vp2.getCurrentGameModel()?.totalCash == 500L }
        autoUntilAWin(vp2) { VideoPokerState.getState().pendingAmount }
        leaveTable()
    }

    private fun autoUntilAWin(screen: StackAwareFragment, win: () -> Long) {
        val model = screen.getCurrentGameModel()!!
        val auto = screen.requireView().findViewById<AutoStartStopControl>(R.id.autoStartStop)
        var won = 0L
        var table = 0L
        user.play(1000)
        user.tap(auto, 0.25f, 0.5f)
        user.waitFor("a win under Auto", 120_000) { user.play(30); won = win(); table = model.paidAmount; won > 0 }
        // The next hand's bet is taken from the table's money with the win on it.
        user.waitFor("the win of $won on the table and the next hand dealt") { user.play(30); model.paidAmount == table + won - 10 }
        user.tap(auto, 0.25f, 0.5f)
        assertFalse("Auto switched off", auto.isAutoActive())
    }
}
