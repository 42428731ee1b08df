/*
 * Turns a win amount into display text, grouping digits with dots and appending a dollar sign;
 * zero gives empty text.
 */
package app.server.events

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object CurrencyFormatter {

    fun formatCurrency(currency: Long): String = buildCurrencyText(currency)

    /**
     * For example, 1234567 becomes "1.234.567$".
     */
    private fun buildCurrencyText(win: Long): String = if (win == 0L) "" else {
        val symbol = '.'
        (NumberFormat.getInstance(Locale.US) as DecimalFormat).apply {
            decimalFormatSymbols = decimalFormatSymbols.apply {
                groupingSeparator = symbol
            }
        }.format(win) + "$"
    }
}
