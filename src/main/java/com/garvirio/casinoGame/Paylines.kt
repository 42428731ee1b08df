/*
 * Holds ten fixed paylines of five offsets each, every offset being -1, 0 or 1, plus a lazily
 * created shared TableGameState.
 */
package com.garvirio.casinoGame

abstract class Paylines {
    companion object {
        /**
         * Each row gives one offset per reel; getPaylines returns this array itself, so changes
         * made by callers are seen by every caller.
         */
        private val PAYLINES = arrayOf(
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

        private var instance: TableGameState? = getInstance()

        /**
         * @return a shared [TableGameState] instance.
         */
        fun getInstance(): TableGameState? {
            // Creates the state on the first call and returns the same instance on later calls.
            if (instance == null) {
                instance = TableGameState()
            }
            return instance
        }

        fun getPaylines(): Array<IntArray> {
            return PAYLINES
        }
    }


}
