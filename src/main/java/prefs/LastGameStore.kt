package prefs

import app.countries.EnumRegistry.GameId
import app.util.AppHelper

/**
 * Remembers the last game the player picked in the lobby; NONE until one is saved.
 */
class LastGameStore {

    fun lastGame(): GameId = GameId.fromId(AppHelper.getPreferences().getLong("last_game", GameId.NONE.id))

    fun saveLastGame(gid: GameId) {
        AppHelper.getPreferences().edit().putLong("last_game", gid.id).apply()
    }
}
