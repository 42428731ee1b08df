package app.player

/**
 * Told when the login screens (AuthViewController) are shown or hidden over the game.
 */
interface AuthNavigationListener {
    fun onAuthViewShown()

    fun onAuthViewHidden()
}
