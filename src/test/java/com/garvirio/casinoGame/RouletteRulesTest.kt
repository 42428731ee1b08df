package com.garvirio.casinoGame

import app.countries.EnumRegistry
import app.galtevex.TimedAction
import app.util.IdCodec
import com.garvirio.casinoGame.RouletteLayout.BetArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.garvirio.casinoGame.CasinoTables.receive

/** The roulette table's rules: which areas a number wins, what they pay, and the jackpot game. */
@RunWith(RobolectricTestRunner::class)
class RouletteRulesTest {

    private val state = RouletteHelper.getInstance()

    @Before
    fun clear() = state.reset()

    @Test
    fun spinDonePaysTheAreasThatCoverTheNumber() {
        RTGameManager.initializeModule()
        val wid = IdCodec.composeId(EnumRegistry.GameId.ROULETTE.getId(), 2L)
        state.setGameCode(wid)
        val bets = linkedMapOf(BetArea.SYMBOL_17 to 10L, BetArea.SYMBOL_BLACK to 20L, BetArea.SYMBOL_EVEN to 5L, BetArea.EDGE_17_20 to 4L)
        // N_CMD_GAME_STATUS, SPIN_DONE: the wheel stops at 17 with the table's bets and the round's win.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(1000L).writeLong(0L)
                .writeChar(17.toChar()).writeShort(bets.size.toShort())
            bets.forEach { (area, cash) -> b.writeByte(area.ordinal.toShort()).writeLong(cash) }
            b.writeChar(0.toChar()).writeInt(0).writeVarLong(360L + 40L + 72L)
        }
        // The round is settled as the roulette screen does on that status.
        RouletteHelper.settleRound()

        assertEquals(mapOf(BetArea.SYMBOL_17 to 360L, BetArea.SYMBOL_BLACK to 40L, BetArea.EDGE_17_20 to 72L), state.pendingBets)
        assertEquals(472L - 39L, state.profit)
        assertFalse(state.bigWin)
    }

    /**
     * A stack's clearing steps (timed actions, shared by every game's update) that run after the roulette screen has gone,
     * its listener collected, as the next game's first updates run them: they step to their end and throw nothing.
     */
    @Test
    fun aStackClearedAfterTheTableClosedStepsWithoutItsScreen() {
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        fun set(owner: Any, type: Class<*>, name: String, value: Any?) = type.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        (TimedAction::class.java.getDeclaredField("pending").apply { isAccessible = true }.get(null) as java.util.Queue<*>).clear()
        val table = unsafe.allocateInstance(BetTablePicker::class.java) as BetTablePicker
        set(table, BetTablePicker::class.java, "bets", HashMap<Any, Any>())
        table.setListener(null)
        val stack = table.ChipStack(0f, 0f, 10f)
        @Suppress("UNCHECKED_CAST")
        val chips = BetTablePicker.ChipStack::class.java.getDeclaredField("stackViews").apply { isAccessible = true }.get(stack) as ArrayList<Any>
        chips.add(unsafe.allocateInstance(ChipView::class.java))
        chips.add(unsafe.allocateInstance(ChipView::class.java))
        stack.clearStack()
        repeat(5) { TimedAction.updateAll(0.1f) }
        assertTrue("the stack cleared", chips.isEmpty())
    }

    @Test
    fun outsideBetsFollowTheWheelAndTheTable() {
        assertEquals(RouletteLayout.PocketColor.GREEN, RouletteHelper.getColor(0))
        assertEquals(RouletteLayout.PocketColor.RED, RouletteHelper.getColor(1))
        assertEquals(RouletteLayout.PocketColor.BLACK, RouletteHelper.getColor(2))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_EVEN, 0))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_FROM_1_TO_18, 0))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_2_TO_1_TOP, 36))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_2_TO_1_TOP, 0))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_3_RD_12, 25))
        assertTrue(RouletteHelper.isWinningSymbol(BetArea.CORNER_0_1_2, 0))
        assertFalse(RouletteHelper.isWinningSymbol(BetArea.SYMBOL_12, 21))
    }

    @Test
    fun aBigWinIsTwentyFiveTimesTheStake() {
        state.payouts[BetArea.SYMBOL_5] = 1L
        state.winningNumber = 5.toChar()
        state.setPendingAmount(36L)

        RouletteHelper.settleRound()

        assertTrue(state.bigWin)
    }

    @Test
    fun theJackpotGameNeedsFewStraightUpsOfTheStake() {
        // Level 0: up to eight straight-ups, one of them at least 10 chips.
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 10L, BetArea.SYMBOL_RED to 50L))
        assertTrue(RouletteHelper.jackpotGame)

        val nine = HashMap((1..9).associate { BetArea.valueOf("SYMBOL_$it") to 10L })
        RouletteHelper.evaluateJackpot(nine)
        assertFalse(RouletteHelper.jackpotGame)
        assertTrue(RouletteHelper.tooManyStraightUps)

        // Level 1 asks for the stake of the first jackpot bet.
        state.jackpotLevel = 1.toChar()
        state.jackpotStake = 50L
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 20L))
        assertFalse(RouletteHelper.jackpotGame)

        // Level 3 is the jackpot itself, and the level starts again.
        state.jackpotLevel = 3.toChar()
        RouletteHelper.evaluateJackpot(hashMapOf(BetArea.SYMBOL_1 to 20L))
        assertTrue(state.jackpotHit)
        assertEquals(0.toChar(), state.jackpotLevel)
    }

    /** At jackpot level 1 a spin whose number carries no straight-up (only an outside bet) settles without throwing. */
    @Test
    fun aJackpotLevelSpinWithNoStraightUpOnTheNumberSettles() {
        RTGameManager.initializeModule()
        val wid = IdCodec.composeId(EnumRegistry.GameId.ROULETTE.getId(), 2L)
        state.setGameCode(wid)
        val bets = linkedMapOf(BetArea.SYMBOL_BLACK to 20L, BetArea.SYMBOL_5 to 10L)
        // N_CMD_GAME_STATUS, SPIN_DONE at jackpot level 1: the wheel stops at 17, which no straight-up covers.
        receive { b ->
            b.writeCompactInt(3).writeUnsignedInt(wid).writeChar(1.toChar()).writeLong(1000L).writeLong(0L)
                .writeChar(17.toChar()).writeShort(bets.size.toShort())
            bets.forEach { (area, cash) -> b.writeByte(area.ordinal.toShort()).writeLong(cash) }
            b.writeChar(1.toChar()).writeInt(0).writeVarLong(40L)
        }

        RouletteHelper.settleRound()

        assertEquals(mapOf(BetArea.SYMBOL_BLACK to 40L), state.pendingBets)
    }

    /** The last-scores panel keeps the ten newest numbers, newest first, when the oldest one comes up again. */
    @Test
    fun theLastScoresKeepTheTenNewestWhenANumberRepeats() {
        val font = fonts.Font(null, null, 16f, true)
        val panel = ScoreHistoryPanel(0f, 0f, 100f, 400f, font, font, render.RenderContext())
        listOf(7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10).forEach { panel.addScore(it) }

        val shown = ScoreHistoryPanel.getScoreLabels(panel).map { (it as app.galtevex.LabelActor).text.toString() }
        assertEquals(listOf("10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), shown)
    }

    /** A tap on the race track's bottom edge reads the mask's last row, as a tap just above it does. */
    @Test
    fun aTapOnTheRaceTracksEdgePicksFromTheMask() {
        val files = org.robolectric.RuntimeEnvironment.getApplication().filesDir
        java.io.File("src/main/assets/images/rt_race_track_picker.png").copyTo(java.io.File(files, "images/rt_race_track_picker.png"), true)
        val picked = ArrayList<BetArea>()
        val listener = RaceTrackPicker.PickListener { picked.add(it) }
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val region = unsafe.allocateInstance(app.sprite.FlippableRegion::class.java) as app.sprite.FlippableRegion
        val track = RaceTrackPicker(0f, 0f, 128f, 256f, region, render.RenderContext())
        track.setPickListener(listener)

        track.onTap(64f, 0.5f)
        val justAbove = ArrayList(picked)
        picked.clear()
        track.onTap(64f, 0f)

        assertEquals(justAbove, picked)
    }
}
