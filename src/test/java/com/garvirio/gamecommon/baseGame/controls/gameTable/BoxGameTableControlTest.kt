/*
 * Checks how BoxGameTableControl fills its inner TableControl from an array of BoxData, one child
 * row per item in array order, each with count, win value, win text and hint cells. The first test
 * checks every kind of row. The second test sets two arrays in turn and checks that text or hint
 * visibility from a row's earlier item does not stay on it.
 */
package com.garvirio.gamecommon.baseGame.controls.gameTable

import android.widget.TextView
import android.view.View
import app.countries.EnumRegistry.Currency
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TableControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoxGameTableControlTest {

    @Test
    fun payTableRowShowsItsInfoLabelHintOrDash() {
        val box = BoxGameTableControl(RuntimeEnvironment.getApplication(), null)
        // The pay tables' rows: a raw multiplier with its computed amount as info text, a labelled
        // jackpot row, the joker row with a hint and no count, and a row without a prize.
        val free = BoxGameTableControl.BoxData(9, 5, Currency.DOLLARS).apply { setInfoText("300$") }
        val jackpot = BoxGameTableControl.BoxData(15, 40, Currency.DOLLARS).apply { label = "Jackpot" }
        // A first argument of -1 gives an empty count cell, and the subtitle becomes the hint
        // text.
        val joker = BoxGameTableControl.BoxData(-1, 0, Currency.DOLLARS).apply { subtitle = "for joker" }
        // With 0 as the second argument and no info text, the win cell shows "-".
        box.setTableBoxData(arrayOf(free, jackpot, joker, BoxGameTableControl.BoxData(3, 0, Currency.DOLLARS)))

        // Cells are looked up by id inside each child of the table, so row n holds the nth
        // BoxData.
        val table = box.findViewById<TableControl>(R.id.table)
        fun cell(row: Int, id: Int) = table.getChildAt(row).findViewById<TextView>(id)
        assertEquals(4, table.childCount)
        assertEquals("9", cell(0, R.id.textControl_symbol_count).text.toString())
        assertEquals("300$", cell(0, R.id.textControl_win_value).text.toString())
        assertEquals("Jackpot", cell(1, R.id.textControl_win_text).text.toString())
        assertEquals("", cell(2, R.id.textControl_symbol_count).text.toString())
        assertEquals("for joker", cell(2, R.id.textControl_win_hint).text.toString())
        // The hint is shown for a row with a subtitle; the second test checks that a row without
        // one has it GONE.
        assertEquals(View.VISIBLE, cell(2, R.id.textControl_win_hint).visibility)
        assertEquals("-", cell(3, R.id.textControl_win_value).text.toString())
    }

    @Test
    fun aRowShownAgainForAnotherItemKeepsNothingOfTheFormerItem() {
        val box = BoxGameTableControl(RuntimeEnvironment.getApplication(), null)
        val joker = BoxGameTableControl.BoxData(-1, 0, Currency.DOLLARS).apply { subtitle = "for joker" }
        val jackpot = BoxGameTableControl.BoxData(15, 40, Currency.DOLLARS).apply { label = "Jackpot" }
        box.setTableBoxData(arrayOf(joker, jackpot))
        // The next pay table's rows take the same row views: a row without a prize, then a raw
        // multiplier.
        box.setTableBoxData(arrayOf(BoxGameTableControl.BoxData(3, 0, Currency.DOLLARS),
            BoxGameTableControl.BoxData(9, 5, Currency.DOLLARS).apply { setInfoText("300$") }))

        val table = box.findViewById<TableControl>(R.id.table)
        fun cell(row: Int, id: Int) = table.getChildAt(row).findViewById<TextView>(id)
        // Row 0 showed the joker before, so its hint must now be GONE.
        assertEquals(View.GONE, cell(0, R.id.textControl_win_hint).visibility)
        assertEquals("-", cell(0, R.id.textControl_win_value).text.toString())
        // Row 1 showed the jackpot's label before; the new item has none, so the cell must be
        // empty.
        assertEquals("", cell(1, R.id.textControl_win_text).text.toString())
        assertEquals("300$", cell(1, R.id.textControl_win_value).text.toString())
    }
}
