package app.ranges

import support.suppression.lastProgressionElement

/**
 * Holds first, last and step; first and last are fixed at construction and iteration runs from
 * first to last by step.
 */
abstract internal class LongProgression internal constructor(start: Long, endInclusive: Long, step: Long) : Iterable<Long>
{
    /**
     * The first element in the progression.
     */
    val first: Long

    /**
     * The last element in the progression.
     */
    val last: Long

    /**
     * The step of the progression.
     */
    private val step: Long

    init {
        // A zero step would never reach last and iteration would not end.
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        // Long.MIN_VALUE has no positive counterpart, so negating it overflows back to itself.
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")

        this.first = start
        // last is clamped to the final element actually reached, so for start 0, end 10, step 3 it
        // is 9, not 10.
        this.last = lastProgressionElement(start, endInclusive, step)
        this.step = step
    }

    /**
     * Returns an iterator that goes over all values in this progression.
     */
    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    companion object

}
