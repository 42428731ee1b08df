/*
 * Defines ten fixed pay lines for five reels. Each array holds one value per reel, drawn from -1,
 * 0 and 1.
 */
package app.zenvitra

abstract class PayLines {
    companion object {
        val payLines = arrayOf(
            intArrayOf(0, 0, 0, 0, 0),
            intArrayOf(1, 1, 1, 1, 1),
            intArrayOf(-1, -1, -1, -1, -1),
            intArrayOf(1, 0, -1, 0, 1),
            intArrayOf(-1, 0, 1, 0, -1),
            intArrayOf(0, -1, -1, -1, 0),
            intArrayOf(0, 1, 1, 1, 0),
            intArrayOf(-1, -1, 0, 1, 1),
            intArrayOf(1, 1, 0, -1, -1),
            intArrayOf(-1, 0, 0, 0, 1)
        )
    }
}
