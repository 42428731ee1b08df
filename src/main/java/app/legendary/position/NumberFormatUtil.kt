/*
 * Formats lot numbers for display, using US digits with a dot as the thousands separator and a
 * dash for zero; 1234567 becomes "1.234.567".
 */
package app.legendary.position

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object NumberFormatUtil {
    fun formatCount(value: Int): String = formatIntValue(value)

    fun formatAmount(value: Long): String = formatLongValue(value)

    private fun formatIntValue(value: Int): String = formatLongValue(value.toLong())

    private fun formatLongValue(value: Long): String {
        // Zero is shown as "-" for both counts and amounts.
        if (value == 0L) return "-"

        val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
        formatter.decimalFormatSymbols = formatter.decimalFormatSymbols.apply {
            groupingSeparator = '.'
        }
        return formatter.format(value)
    }
}
