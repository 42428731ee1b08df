/*
 * Base for payouts that carry a cash amount, its ratio to a divisor, and a currency used to format
 * that amount.
 */
package app.filter

import app.countries.EnumRegistry.Currency
import app.player.ValueFormat

abstract class Payout(private val divisor: Int, private val basePayoutId: Short?, val cash: Long) {

    /**
     * For example, cash 500 with divisor 100 gives 5.0, and a zero divisor gives Infinity or NaN
     * from float division.
     */
    val cashRatio: Float
        get() = cash.toFloat() / divisor.toFloat()

    /**
     * Stays DOLLARS until setCurrency is called, and formattedCash reads it on every access.
     */
    private var currency = Currency.DOLLARS
    val formattedCash: String
        get() = ValueFormat.formatAmountByCurrency(cash, currency)

    fun setCurrency(pCurrency: Currency) {
        currency = pCurrency
    }
}
