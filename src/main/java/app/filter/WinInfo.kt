/*
 * Mutable record of one player's win result. formattedWinValue formats winValue with winCurrency,
 * which stays DOLLARS unless it is set beforehand.
 */
package app.filter

import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.VipLevel

class WinInfo {
    var visibility = VipLevel.HIDDEN
    var title = ""
    var winCurrency: Currency = Currency.DOLLARS
    var winValue: Long = 0
    var winCount = 0
    var balance: Long = 0
    var isVisible = false

    val formattedWinValue: String
        get() = winCurrency.format(winValue)
}
