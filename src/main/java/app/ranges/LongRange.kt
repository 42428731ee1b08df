package app.ranges

/**
 * Step is fixed at 1, so last is endInclusive and start above end makes the range empty.
 */
internal class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1) {

    companion object {
        /** An empty range of values of type Long. */
        val EMPTY: LongRange = LongRange(1, 0)
    }

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    operator fun contains(value: Long): Boolean = first <= value && value <= last

    /** Checks whether the range is empty. */
    fun isEmpty(): Boolean = first > last

    /**
     * Empty ranges compare equal regardless of bounds, as in IntRange.
     */
    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * Each Long is folded to 32 bits by xor of its high and low halves before combining; empty
     * ranges all hash to -1.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

}
