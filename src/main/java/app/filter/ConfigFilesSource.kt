package app.filter

/**
 * Gives the lobby files (banners) listed in the downloaded config.
 */
interface ConfigFilesSource {
    fun getConfigFiles(): List<BannerModel>
}
