package app.density

/**
 * Two ints packed into one long: x in the upper 32 bits, y in the lower 32 bits.
 */
@JvmInline
value class PackedOffset(val packedValue: Long) {

    /**
     * The x coordinate.
     */
    val x: Int get() = (packedValue shr 32).toInt()

    /**
     * The y coordinate.
     */
    val y: Int get() = (packedValue and 0xFFFFFFFF).toInt()

    companion object {
        // Origin offset with both coordinates 0, packed to 0L; visible only inside this class.
        private val Zero: PackedOffset = packedOffsetOf(0, 0)
    }
}

fun packedOffsetOf(x: Int, y: Int): PackedOffset =
    PackedOffset((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFF))
