/*
 * Checks that in a three-box rank draw, each opened box lowers the unused count by one. This holds
 * even when the boxes have the same NONE reward, and each call returns the next selected box.
 */
package app.filter

import app.countries.EnumRegistry.BellaLixReward
import app.settings.BellaLixEntry
import app.settings.BoxGameConnect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class LootBoxSelectionTest {

    @Test
    fun eachNoneBoxOfARankDrawIsOpenedOnItsOwn() {
        // A rank draw with two NONE boxes: opening the first one leaves the second unused.
        val boxes = arrayListOf(
            BellaLixEntry(BellaLixReward.NONE, ""),
            BellaLixEntry(BellaLixReward.CASH, "500"),
            BellaLixEntry(BellaLixReward.NONE, "")
        )
        // Three boxes in the draw, with two of them NONE.
        val selection = LootBoxFactory.createSelection(BoxGameConnect(3, boxes, arrayListOf()))

        val unused = arrayListOf(selection.getUnusedCount())
        // Records the unused count after each of three openings, after the starting count.
        val opened = (1..3).map { selection.openNextBox().also { unused.add(selection.getUnusedCount()) } }

        // The count falls from 3 to 0, one per box, so the two NONE boxes are not merged.
        assertEquals(listOf(3, 2, 1, 0), unused)
        assertSame(selection.selectedBoxes[2], opened[2])
    }
}
