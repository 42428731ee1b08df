// Stand-in for the minified okio Buffer that app/buffer names q8.e_2 (no registry serves the
// minified name): the members app/buffer calls, handed on to okio.Buffer.
package q8

import okio.Buffer

class e_2(val buffer: Buffer = Buffer()) {
    /** The byte at [pos]. */
    fun d0(pos: Long): Byte = buffer[pos]

    /** Reads [byteCount] bytes as UTF-8. */
    fun H0(byteCount: Long): String = buffer.readUtf8(byteCount)

    /** Drops [byteCount] bytes. */
    fun e0(byteCount: Long) = buffer.skip(byteCount)

    fun write(source: ByteArray, offset: Int, byteCount: Int) {
        buffer.write(source, offset, byteCount)
    }
}
