package app.ranges

/**
 * Ints from first to last by step, where last is the final element actually reached.
 */
internal open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    private val progression = kotlin.ranges.IntProgression.fromClosedRange(start, endInclusive, step)

    val first: Int = progression.first

    val last: Int = progression.last

    override fun iterator(): IntIterator = progression.iterator()

    open fun isEmpty(): Boolean = progression.isEmpty()
}
