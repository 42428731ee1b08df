/*
 * Tests the JalsaLia bet types: the spades range over a set of options, BetGroup's choice of the
 * selected bet by status and index, and the product card's two seek bars. The class runs on a
 * plain Application by default. One test swaps in the game's MainApplication because it inflates
 * real controls.
 */
package app.betting

import android.app.Application
import app.countries.EnumRegistry.VipLevel
import app.player.ValueFormat
import com.garvirio.game.R
import com.garvirio.lobby.controls.JalsaLiaProductControl
import com.garvirio.lobby.controls.SeekBarControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalsaLiaOptionsTest {

    @Test
    fun vipPlusRangeSpansTheCheapestToTheDearestOption() {
        // The second values, 500, 100 and 900, are out of order; the range still runs from the
        // smallest (100) to the largest (900).
        val options = arrayOf(JalsaLiaTimeSpadeOption(1, 500), JalsaLiaTimeSpadeOption(2, 100), JalsaLiaTimeSpadeOption(3, 900))
        assertEquals(ValueFormat.formatSpadesRange(100, 900), JalsaLiaTimeOptions(options).getSpadesRange())
        // An empty array gives the unchanged starting bounds, Int.MAX_VALUE and 0, formatted as
        // they are. A null array gives an empty string.
        assertEquals(ValueFormat.formatSpadesRange(Int.MAX_VALUE, 0), JalsaLiaTimeOptions(arrayOf()).getSpadesRange())
        assertEquals("", JalsaLiaTimeOptions(null).getSpadesRange())
    }

    @Test
    fun theSelectedBetComesFromTheFirstOptionOfTheStatusWithEnoughBets() {
        val wanted = JalsaLiaTimeSpade(2, 300)
        val group = BetGroup(arrayOf(
            BetOption(VipLevel.GOLD, arrayOf(JalsaLiaTimeSpade(1, 100))),
            BetOption(VipLevel.GOLD, arrayOf(JalsaLiaTimeSpade(1, 200), wanted)),
            BetOption(VipLevel.SILVER, arrayOf(JalsaLiaTimeSpade(1, 50), JalsaLiaTimeSpade(2, 60)))
        ))
        // With status GOLD and index 1, the first GOLD option is skipped because its only bet sits
        // at index 0. The second GOLD option has index 1, which is the very instance `wanted`.
        group.status = VipLevel.GOLD
        group.selectedIndex = 1
        assertSame(wanted, group.getSelectedBet())

        // No option with status GOLD holds a third bet. The SILVER option is not considered under
        // GOLD, so the result is null.
        group.selectedIndex = 2
        assertNull(group.getSelectedBet())
    }

    /** The card inflates the app's controls, which read the app's own context. */
    @Test
    @Config(application = com.garvirio.game.MainApplication::class)
    fun aStatusWithFewerBetsKeepsTheTimeBarOnOneOfItsBets() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val card = JalsaLiaProductControl<BetOption>(activity)
        val group = BetGroup(null)
        card.bindProduct(group, "", true, arrayOf(
            BetOption(VipLevel.GOLD, arrayOf(JalsaLiaTimeSpade(0, 100), JalsaLiaTimeSpade(1, 200), JalsaLiaTimeSpade(2, 300))),
            BetOption(VipLevel.SILVER, arrayOf(JalsaLiaTimeSpade(0, 50), JalsaLiaTimeSpade(1, 60)))))
        val time = card.findViewById<SeekBarControl>(R.id.seekbar_jalsaLia_secondOption)
        // The time bar is set to index 2, the third bet (300) of the GOLD option.
        time.setCurrentIndex(2)

        // Index 1 picks the SILVER option, whose two bets sit at indexes 0 and 1, so a time index
        // of 2 no longer fits. The group ends on index 1, the last of them, and the time bar is
        // pulled below 2.
        card.findViewById<SeekBarControl>(R.id.seekbar_jalsaLia_firstOption).setCurrentIndex(1)

        assertEquals(1, group.selectedIndex)
        assertTrue(time.getCurrentIndex() < 2)
    }
}
