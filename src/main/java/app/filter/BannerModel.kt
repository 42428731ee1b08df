/*
 * Holds one banner's image path, display timing, link and expiry.
 */
package app.filter

data class BannerModel(val imgPath: String, private val displayOrder: Int, val displayTime: Long, val targetLink: String, private val expireTime: Long) {
}
