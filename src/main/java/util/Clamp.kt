package util

/** The value held within [min] and [max]. */
fun Float.clamp(min: Float, max: Float): Float = coerceIn(min, max)
