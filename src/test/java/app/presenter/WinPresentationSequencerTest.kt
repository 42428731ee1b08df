package app.presenter

import app.filter.ItemsOnReelsPayout
import app.filter.Payout
import app.filter.SymbolWinResult
import app.settings.ItemOnReel
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a spin's wins are shown in turn: each line for its own duration, then the scatters and their dialog. */
class WinPresentationSequencerTest {

    private val steps = ArrayList<String>()

    private fun sequencer(lineDuration: (Float) -> Long, totalDuration: Long = 0L) = WinPresentationSequencer(
        object : WinPresentationSequencer.DurationProvider {
            override fun totalDuration() = totalDuration
            override fun durationFor(type: Float) = lineDuration(type)
        },
        { line, count, _, repeat, _ -> steps.add("line $line x$count${if (repeat) " again" else ""}") },
        onScattersPresentationStep = { steps.add("scatters on ${it.itemsOnReels.size} reels") },
        onScattersPresented = { title, screen -> steps.add("$title $screen") })

    private fun waitAndUpdate(sequencer: WinPresentationSequencer, millis: Long) {
        Thread.sleep(millis)
        sequencer.update()
    }

    @Test
    fun eachLineIsShownForItsDurationThenTheLinesRepeatAtTheDefaultPace() {
        // Line 3 pays 1x the bet and is shown at once for no time; line 7 pays 2x and holds a minute.
        val sequencer = sequencer({ ratio -> if (ratio < 2f) 0L else 60_000L })
        sequencer.start(arrayOf<Payout>(SymbolWinResult(100, 3, 4, 1, 100), SymbolWinResult(100, 7, 3, 2, 200)),
            emptyArray(), "", 0, false)
        waitAndUpdate(sequencer, 5)
        waitAndUpdate(sequencer, 5)
        assertEquals(listOf("line 3 x4", "line 7 x3"), steps)
        // Once every win was shown, the lines go on in a loop at the default second each.
        sequencer.start(arrayOf<Payout>(SymbolWinResult(100, 3, 4, 1, 100)), emptyArray(), "", 0, false)
        waitAndUpdate(sequencer, 5)
        waitAndUpdate(sequencer, 5)
        assertEquals("line 3 x4 again", steps.last())
        assertEquals(4, steps.size)
        waitAndUpdate(sequencer, 1100)
        assertEquals(5, steps.size)
    }

    @Test
    fun scattersAreShownAfterTheLinesThenTheirDialogEndsThePresentation() {
        val sequencer = sequencer({ 0L }, totalDuration = 1000L)
        val scatters = arrayListOf(ItemOnReel(0, 1), ItemOnReel(2, 0))
        sequencer.start(arrayOf(SymbolWinResult(100, 3, 4, 1, 100), ItemsOnReelsPayout(100, 500, scatters)),
            scatters.toTypedArray(), "Free spins", 3, false)
        waitAndUpdate(sequencer, 5)
        waitAndUpdate(sequencer, 5)
        waitAndUpdate(sequencer, 5)
        assertEquals(listOf("line 3 x4", "scatters on 2 reels", "Free spins 3"), steps)
        // The dialog's step reset the sequencer: nothing more is shown.
        waitAndUpdate(sequencer, 5)
        assertEquals(3, steps.size)
    }
}
