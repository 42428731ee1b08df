package com.garvirio.casinoGame

import android.widget.FrameLayout
import android.widget.TextView
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TableControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The card reels game's pay table (JBGB): each row shows what its symbol pays at the table's stake, as the reels pay it. */
@RunWith(RobolectricTestRunner::class)
class PayTablesTest {

    @Test
    fun theRowsShowThePaysOfTheTablesStake() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = PaytableFragment2.PaytableAdapter(context, 1000L, EnumRegistry.Currency.DOLLARS, SlotWinChecker.getGame().reels)
        val page = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(page, 0)

        fun rows(id: Int) = page.itemView.findViewById<BoxGameTableControl>(id).findViewById<TableControl>(R.id.table)
        val sevens = rows(R.id.gb_paytable_reel_siete)
        // Symbol 8 pays 5, 20, 150 and 500 tenths of the stake for 2 to 5 on a line.
        assertEquals(listOf("2", "3", "4", "5"), (0 until sevens.childCount).map { sevens.getChildAt(it).findViewById<TextView>(R.id.textControl_symbol_count).text.toString() })
        assertEquals(listOf(500L, 2000L, 15000L, 50000L), (0 until sevens.childCount).map { sevens.getChildAt(it).findViewById<AmountTextView>(R.id.textControl_win_value).cash })
        // Five wilds are the jackpot.
        val wilds = rows(R.id.gb_paytable_mix_row)
        assertEquals("Jackpot", wilds.getChildAt(wilds.childCount - 1).findViewById<TextView>(R.id.textControl_win_value).text.toString())
    }
}
