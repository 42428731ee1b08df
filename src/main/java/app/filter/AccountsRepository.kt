package app.filter

import app.countries.EnumRegistry
import app.player.PlayerState

/**
 * The signed-in user (implemented by PlayerSocialManager). The defaults give the names some
 * callers use for the same calls.
 */
interface AccountsRepository {
    fun getLocalPlayer(): PlayerState
    fun getEmoticonMode(): EnumRegistry.EmoticonMode
    fun isLocalPlayerRestricted(): Boolean

    fun getUser(): PlayerState = getLocalPlayer()
    fun getCurrentUser(): PlayerState = getLocalPlayer()
    fun chatSettings(): EnumRegistry.EmoticonMode = getEmoticonMode()
    fun isLoggedIn(): Boolean = getLocalPlayer().getId() != 0L
}
