package app.mahjong.viewmodel

/**
 * One range of tile symbols from the game info (first to last, inclusive). Within a wildcard range
 * any two symbols match; otherwise only equal symbols do. minValue and maxValue are the same bounds
 * under the names the board reads.
 */
data class SectionRange(val first: Short, val last: Short, val isWildcard: Boolean) {
    val minValue: Short
        get() = first
    val maxValue: Short
        get() = last
}
