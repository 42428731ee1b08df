/*
 * Array helpers: capacity rounding to sizes of the form 2^i − 12, null-aware equality, shared
 * empty arrays, and binary search over a sorted prefix.
 */
package app.util2

object ArrayUtils {
    /**
     * Converts to bytes and back: 25 ints are 100 bytes, which round up to 116, giving 29.
     */
    fun idealIntSize(requestedSize: Int): Int {
        return idealByteArraySize(requestedSize * 4) / 4
    }

    fun idealLongSize(requestedSize: Int): Int {
        return idealByteArraySize(requestedSize * 8) / 8
    }

    /**
     * Returns the first 2^i − 12 for i from 4 to 31 that is at least the request, so 100 gives
     * 116. A request of zero or below gives 4, and requests above the largest candidate come back
     * unchanged.
     */
    fun idealByteArraySize(requestedSize: Int): Int {
        for (i in 4..31) {
            val currentSize: Int = (1 shl i) - 12
            if (requestedSize <= currentSize) {
                return currentSize
            }
        }
        return requestedSize
    }

    fun areEqual(array1: Any?, array2: Any?): Boolean {
        return if (array1 == null) array2 == null else array1 == array2
    }

    val EMPTY_INTS: IntArray = intArrayOf()
    val EMPTY_LONGS: LongArray = longArrayOf()
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(size = 0)

    /**
     * Searches only the first size elements, which must be ascending. In [1, 3, 5], searching for
     * 4 ends with lo at 2 and returns ~2 = −3. An empty prefix returns −1.
     */
    fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // ushr keeps the midpoint non-negative even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        return lo.inv()
    }

    fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        return lo.inv()
    }
}
