// Stand-in for the minified okio SegmentedByteString that app/buffer names q8.w_2: a byte string
// kept as segments, with the directory of where each segment ends (okio keeps these internal).
package q8

class w_2(private val segments: Array<ByteArray>, private val directory: IntArray) {
    /** The directory: the running end offset of each segment. */
    fun B(): IntArray = directory

    /** The segments. */
    fun C(): Array<ByteArray> = segments
}
