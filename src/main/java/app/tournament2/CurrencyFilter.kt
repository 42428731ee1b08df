/*
 * Offers an all-currencies choice plus two currency symbols in one picker and maps the chosen
 * symbol to a Currency, treating a blank stored value as the all choice.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.util.AppHelper

object CurrencyFilter : TournamentFilter() {

    override fun getPrimaryOptions(): Array<String> = arrayOf(AppHelper.getString("all_filter"), "$", "♠")

    override fun defaultPrimaryValue(): String = getPrimaryOptions().first()

    override fun getPrimaryValue(): String =
        if (super.getPrimaryValue().isBlank()) defaultPrimaryValue() else super.getPrimaryValue()

    var currency: EnumRegistry.Currency
        get() = when (getPrimaryValue()) {
            "$" -> EnumRegistry.Currency.DOLLARS
            "♠" -> EnumRegistry.Currency.SPADES
            else -> EnumRegistry.Currency.NONE
        }
        set(currency) {
            // Picks the option at the Currency ordinal, so this round-trips with the getter only
            // while the enum order matches the option order: all, $, ♠.
            primaryValue = getPrimaryOptions()[currency.ordinal]
        }

    fun isAllSelected(): Boolean {
        val selectedIndex = toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())
        return selectedIndex == 0
    }

}
