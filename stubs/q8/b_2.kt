// Stand-in for the minified okio platform helper that app/buffer names q8.b_2: string to UTF-8
// bytes, as okio does it.
package q8

object b_2 {
    @JvmStatic
    fun a(text: String): ByteArray = text.encodeToByteArray()
}
