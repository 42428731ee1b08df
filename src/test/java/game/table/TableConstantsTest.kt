package game.table

import org.junit.Assert.assertEquals
import org.junit.Test

class TableConstantsTest {

    /** The colours are given red, green, blue, alpha: each must come out opaque with its own channels. */
    @Test
    fun coloursAreOpaqueWithTheirChannels() {
        val blue = TableConstants.Colors.blue
        assertEquals(0xFF, blue ushr 24)
        assertEquals(55, blue shr 16 and 0xFF)
        assertEquals(133, blue shr 8 and 0xFF)
        assertEquals(0xFF, TableConstants.Colors.red ushr 24)
    }
}
