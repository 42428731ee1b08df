// Stand-in for the minified okio ByteString that app/buffer names q8.h_2: its bytes, from
// okio.ByteString.
package q8

import okio.ByteString

class h_2(val byteString: ByteString) {
    /** The bytes of the string. */
    fun i(): ByteArray = byteString.toByteArray()
}
