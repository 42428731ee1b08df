/*
 * Holds one tournament's state for display: its identity, timing, registration, prize pool with
 * payout ranges, and chat restrictions. Every property has a default, so callers can pass only the
 * fields they know.
 */
package app.filter

import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.ObserverLock
import app.countries.EnumRegistry.ShopVisibility

/**
 * Only tournamentState and spinsLeftCount are var and can change after construction; the generated
 * equals and hashCode include them, so changing either changes the hash.
 */
data class TournamentInfo(
    val wid:                  Long            = -1,
    val number:               Long            = 0,
    val bet:                  Int             = 0,
    val startingTime:         Long            = 0,
    val startTime:            Long            = 0,
    val durationTime:         Long            = 0,
    val name:                 String          = "",
    var tournamentState: TournamentState = TournamentState.NONE,
    val roomStatus:           ShopVisibility = ShopVisibility.PUBLIC,
    val isRegistered:         Boolean         = false,
    val currency:             Currency  = Currency.DOLLARS,
    var spinsLeftCount:             Int             = 0,
    val registeredPlayers:    Int             = 0,
    val potValue:             Long            = 0,
    val payableCount:         Int             = 0,
    val arrayPayableRange:    ArrayList<PayableRange>  = arrayListOf(),
    val chatRestrictions: ObserverLock = ObserverLock.NONE
)
