/*
 * Lets one picker choose between all games and each bonus game by display name, and converts
 * between that name and a GameId.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.util.AppHelper

object GameFilter : TournamentFilter() {

    private val gameIds = AppHelper.getBonusGames()

    /**
     * Slot 0 is the all choice, so game k of gameIds sits at slot k + 1.
     */
    private val collectionToDisplay = Array(gameIds.size + 1) { i ->
        if (i == 0) {
            AppHelper.getString("all_filter")
        } else {
            AppHelper.getGameNamesToDisplay(gameIds[i - 1])
        }
    }

    override fun getPrimaryOptions() = collectionToDisplay

    override fun defaultPrimaryValue() = collectionToDisplay.first()

    override fun getPrimaryValue(): String =
        if (super.getPrimaryValue().isBlank()) defaultPrimaryValue() else super.getPrimaryValue()

    var selectedGame: EnumRegistry.GameId
        get() {
            // Scans every game and keeps the last one whose display name matches; the all choice
            // or an unknown name yields NONE.
            var gid = EnumRegistry.GameId.NONE
            for (g in gameIds) {
                val name = AppHelper.getGameNamesToDisplay(g)
                if (name == getPrimaryValue()) {
                    gid = g
                }
            }
            return gid
        }
        set(pGid) {
            primaryValue = AppHelper.getGameNamesToDisplay(pGid)
        }

    fun isAllSelected(): Boolean {
        val selectedIndex = toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())
        return selectedIndex == 0
    }

}
