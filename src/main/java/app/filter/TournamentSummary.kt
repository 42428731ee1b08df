package app.filter

import app.countries.EnumRegistry.Currency
import app.player.ValueFormat

data class TournamentSummary(val wid: Long, val number: Long, val name: String, val currency: Currency, val registeredPlayers: ArrayList<WinInfo>) {

    /**
     * Display form of number with dot grouping, for example 1234567 formatted by
     * numberFormatWithDots.
     */
    val formattedNumber: String
        get() = ValueFormat.numberFormatWithDots(number)

    /** BaseGameManager's name: the tournament table the summary is for. */
    fun getTournamentId(): Long = wid
}
