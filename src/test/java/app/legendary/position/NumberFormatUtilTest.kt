package app.legendary.position

import org.junit.Assert.assertEquals
import org.junit.Test

/** The legendary spin positions show counts and amounts with dot grouping, and zero as a dash. */
class NumberFormatUtilTest {

    @Test
    fun amountsAreGroupedWithDotsAndZeroIsADash() {
        assertEquals("1.234.567", NumberFormatUtil.formatAmount(1234567L))
        assertEquals("-", NumberFormatUtil.formatCount(0))
    }
}
