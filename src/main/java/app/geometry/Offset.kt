package app.geometry

/**
 * A two-dimensional location, stored as two floats packed into one [Long].
 */

@JvmInline
value class Offset(
    private val packedValue: Long
) {
    /**
     * Returns the x component of this [Offset].
     */
    val x
        get() = when (this) {
            // x is the high 32 bits, y the low 32. Matching compares the packed Long, so only
            // Unspecified's exact bits throw; other NaN payloads are returned.
            Unspecified -> throw IllegalStateException("Offset is unspecified")
            else -> Float.fromBits((packedValue shr 32).toInt())
        }

    /**
     * Returns the y component of this [Offset].
     */
    val y
        get() = when (this) {
            Unspecified -> throw IllegalStateException("Offset is unspecified")
            else -> Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
        }

    companion object {
        /** The packed value of an offset, as the Java helpers read it. */
        @JvmStatic
        fun packOffset(packedValue: Long): Long = packedValue

        /**
         * An offset with zero magnitude.
         */
        private val Zero = Offset(0.0f, 0.0f)

        /**
         * Represents an [Offset] whose maximum absolute value is infinity.
         */
        private val Infinite = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)

        /**
         * Marks an offset that has no value.
         */
        private val Unspecified = Offset(Float.NaN, Float.NaN)
    }
}

/**
 * The offset of [x] and [y].
 */
fun Offset(x: Float, y: Float): Offset = Offset(FloatPacker.packFloats(x, y))
