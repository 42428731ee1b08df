@file:JvmName("BufferUtil")

package app.buffer

import java.io.EOFException
import q8.e_2

private val hexDigits: ByteArray = q8.b_2.a("0123456789abcdef")

fun getHexDigits(): ByteArray = hexDigits

@Throws(EOFException::class)
fun e_2.readUtf8Line(limit: Long): String {
    // With limit 0 the '\r' look-back is skipped, so index -1 is never read.
    return if (limit > 0 && d0(limit - 1) == '\r'.code.toByte()) {
        H0(limit - 1).also { e0(2L) }
    } else {
        H0(limit).also { e0(1L) }
    }
}
