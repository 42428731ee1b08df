/*
 * Reads a line whose newline sits at index limit from an okio Buffer, consuming but not returning
 * a CR LF or a lone LF; also exposes a hex digit table.
 */
@file:JvmName("BufferUtil")

package app.buffer

import java.io.EOFException
import okio.Buffer

private val hexDigits: ByteArray = q8.b_2.a("0123456789abcdef")

fun getHexDigits(): ByteArray = hexDigits

@Throws(EOFException::class)
fun Buffer.readUtf8Line(limit: Long): String {
    return if (limit > 0 && this[limit - 1] == '\r'.code.toByte()) {
        readUtf8(limit - 1).also { skip(2L) }
    } else {
        readUtf8(limit).also { skip(1L) }
    }
}
