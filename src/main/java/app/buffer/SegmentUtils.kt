@file:JvmName("SegmentUtils")

package app.buffer

import q8.w_2

fun IntArray.binarySearch(key: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        // ushr keeps the midpoint right even if low + high overflows Int.
        val mid = (low + high) ushr 1
        val midVal = this[mid]

        when {
            midVal < key -> low = mid + 1
            midVal > key -> high = mid - 1
            else -> return mid // key found
        }
    }
    // Negative even when the insertion point is 0.
    return -(low + 1)  // key not found.
}

// A miss is mapped back to its insertion point.
fun w_2.segment(i: Int): Int =
    B().binarySearch(i + 1, 0, C().size).let { if (it < 0) it.inv() else it }
