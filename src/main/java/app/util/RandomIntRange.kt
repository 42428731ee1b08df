/*
 * Picks uniformly from integers gathered out of end-exclusive ranges; overlapping ranges repeat
 * values and so raise their odds.
 */
package app.util

import kotlin.random.Random

class RandomIntRange {

    private val arrayRange: ArrayList<Int> = ArrayList()

    fun addRange(start: Int, end: Int): RandomIntRange {
        for (i in start..end - 1) {
            arrayRange.add(i)
        }
        return this
    }

    fun pickRandom(): Int = arrayRange[Random.nextInt(arrayRange.size)]
}
