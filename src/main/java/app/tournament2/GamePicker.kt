/*
 * Lets the user choose a bonus game by its display name, stores that name, and maps it back to a
 * game id when read.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.util.AppHelper

object GamePicker : TournamentPicker() {
    private val gameIds: ArrayList<EnumRegistry.GameId> = AppHelper.getBonusGames()
    private val gameNames: Array<String> = Array(gameIds.size) { index ->
        AppHelper.getGameDisplayName(gameIds[index])
    }

    override fun getPrimaryOptions(): Array<String> {
        return gameNames
    }

    /**
     * Gives the last game whose display name equals the stored value, or JBSH when none matches.
     */
    val game: EnumRegistry.GameId
        get() = gameIds.fold(EnumRegistry.GameId.JBSH) { result, gameId ->
            if (AppHelper.getGameDisplayName(gameId) == getPrimaryValue()) gameId else result
        }

    fun setGame(pGid: EnumRegistry.GameId) {
        setPrimaryValue(AppHelper.getGameDisplayName(pGid))
    }
}
