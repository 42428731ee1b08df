package app.lobby

/**
 * Told when the lobby banner comes on screen and when it goes.
 */
interface BannerListener {
    fun onBannerShown()

    fun onBannerHidden()
}
