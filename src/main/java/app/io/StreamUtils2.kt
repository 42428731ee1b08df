/*
 * Copies an input stream to an output stream buffer by buffer and returns the byte count; neither
 * stream is flushed or closed.
 */
package app.io

import java.io.InputStream
import java.io.OutputStream

object StreamUtils2 {
    fun copy(input: InputStream, output: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
        var total = 0L
        val buf = ByteArray(bufferSize)
        var len = 0
        // Loops until read returns -1 at end of stream, writing only the len bytes each read
        // filled.
        while (input.read(buf).also { len = it } >= 0) {
            output.write(buf, 0, len)
            total += len.toLong()
        }
        return total
    }
}
