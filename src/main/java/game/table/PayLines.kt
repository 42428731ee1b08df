package game.table

/**
 * Row offsets on each of the five reels for every pay line.
 */
abstract class PayLines {
    companion object {
        /**
         * Each entry has five offsets, one per reel. 0 is the middle row, and -1 and 1 are the
         * rows on either side. The index in this array is the line number.
         */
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
                intArrayOf(-1, 0, 0, 0, 1))
    }
}
