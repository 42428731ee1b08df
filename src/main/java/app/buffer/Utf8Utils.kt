/*
 * Walks UTF-8 bytes one code point at a time, adding one UTF-16 char per code point below U+10000
 * and two above it, and stops at the requested code point index. Malformed, overlong, surrogate or
 * out-of-range sequences end the walk. They return the count so far if the walk stands exactly at
 * the requested index, and -1 otherwise. Control characters other than LF and CR met before that
 * index also give -1.
 */
@file:JvmName("Utf8Utils")

package app.buffer

import okio.Buffer
import okio.ByteString

private val hexDigitChars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Counts the UTF-16 chars that come before the code point at [index] in the UTF-8 [bytes].
 *
 * @param bytes UTF-8 bytes data.
 * @param index Code point index.
 * @return the char count, or -1 if a control character or a malformed sequence comes first.
 */
fun utf8CharIndex(bytes: ByteArray, index: Int): Int {
    // For the bytes of "aé" (61 C3 A9), index 1 gives 1 and index 2 gives 2.
    return countUtf16Chars(bytes, index)
}

private fun countUtf16Chars(bytes: ByteArray, codePointIndex: Int): Int {
    val length = bytes.size
    var byteIndex = 0
    var charCount = 0
    var codePointCount = 0

    while (byteIndex < length) {
        val b0 = bytes[byteIndex].toInt()

        if (b0 >= 0) {
            // Single-byte code point, then a fast pass over the rest of the ASCII run.
            if (codePointCount++ == codePointIndex) return charCount
            // Rejects 0..31 and 127..159 except LF (10) and CR (13), but only after the index
            // check, so a control character at the requested index still returns its count.
            if (b0 != 10 && b0 != 13 && (b0 >= 0 && 31 >= b0 || 127 <= b0 && 159 >= b0) || b0 == 65533) return -1
            charCount += if (b0 < 65536) 1 else 2
            byteIndex++
            while (byteIndex < length) {
                // Stays here while bytes are non-negative (ASCII); a negative byte breaks out with
                // byteIndex still on it, so the outer loop decodes that multibyte sequence.
                val b = bytes[byteIndex].toInt()
                if (b < 0) break
                byteIndex++
                if (codePointCount++ == codePointIndex) return charCount
                if (b != 10 && b != 13 && (b >= 0 && 31 >= b || 127 <= b && 159 >= b) || b == 65533) return -1
                charCount += if (b < 65536) 1 else 2
            }
            continue
        }

        // The signed byte is sign-extended, so shr 5 == -2 matches exactly the lead bytes
        // 0xC0..0xDF (110xxxxx).
        if (b0 shr 5 == -2) {
            // Two-byte sequence.
            if (length <= byteIndex + 1) {
                // A truncated sequence ends the walk: for 61 C3, index 1 returns 1 and index 2
                // returns -1.
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b1 = bytes[byteIndex + 1].toInt()
            if ((b1 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            // The xor strips the marker bits, so for C3 A9 this gives 0xE9.
            val codePoint = b1 xor 0xf80 xor (b0 shl 6)
            // A value below 0x80 is an overlong encoding and is treated like any other malformed
            // input.
            if (codePoint < 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            if (codePointCount++ == codePointIndex) return charCount
            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) return -1
            charCount += if (codePoint < 65536) 1 else 2
            byteIndex += 2
        } else if (b0 shr 4 == -2) {
            // Three-byte sequence.
            if (length <= byteIndex + 2) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b1 = bytes[byteIndex + 1].toInt()
            if ((b1 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b2 = bytes[byteIndex + 2].toInt()
            if ((b2 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val codePoint = (b1 shl 6) xor (0xfffe1f80.toInt() xor b2) xor (b0 shl 12)
            if (codePoint < 2048) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            // UTF-16 surrogates U+D800..U+DFFF are not valid code points on their own in UTF-8.
            if (55296 <= codePoint && 57343 >= codePoint) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            if (codePointCount++ == codePointIndex) return charCount
            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) return -1
            charCount += if (codePoint < 65536) 1 else 2
            byteIndex += 3
        } else {
            // Only an 11110xxx lead is accepted here; a stray continuation byte 10xxxxxx or 0xF8
            // and above ends the walk.
            if (b0 shr 3 != -2) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            // Four-byte sequence.
            if (length <= byteIndex + 3) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b1 = bytes[byteIndex + 1].toInt()
            if ((b1 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b2 = bytes[byteIndex + 2].toInt()
            if ((b2 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val b3 = bytes[byteIndex + 3].toInt()
            if ((b3 and 0xc0) != 128) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            val codePoint = b3 xor 0x381f80 xor (b2 shl 6) xor (b1 shl 12) xor (b0 shl 18)
            if (codePoint > 1114111) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            if (55296 <= codePoint && 57343 >= codePoint) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            // A value below U+10000 would be an overlong four-byte form.
            if (codePoint < 65536) {
                return if (codePointCount == codePointIndex) charCount else -1
            }
            if (codePointCount++ == codePointIndex) return charCount
            if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && 31 >= codePoint || 127 <= codePoint && 159 >= codePoint) || codePoint == 65533) return -1
            // Four-byte points become a surrogate pair, so U+1F600 adds 2.
            charCount += if (codePoint < 65536) 1 else 2
            byteIndex += 4
        }
    }
    // Reached when the index is at or past the number of code points, so the full char count comes
    // back.
    return charCount
}

/**
 * Writes byteCount bytes of this ByteString's content, starting at offset, to the end of buffer.
 */
fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(toByteArray(), offset, byteCount)
}

fun getHexDigitChars(): CharArray = hexDigitChars
