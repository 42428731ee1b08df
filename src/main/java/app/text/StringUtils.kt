package app.text

/**
 * Null-safe text checks used by the screens.
 */
object StringUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun trim(text: CharSequence?): CharSequence = text?.trim() ?: ""

    /** Pads the text on the left with zeros up to the given length. */
    @JvmStatic
    fun padLeft(text: String, length: Int): String = text.padStart(length, '0')

    /** The number in the text, or null when it is not one. */
    @JvmStatic
    fun parseNumber(text: String?): Long? = text?.trim()?.toLongOrNull()

    /** True when the text holds a right-to-left letter (Hebrew, Arabic...). */
    @JvmStatic
    fun isRightToLeft(text: CharSequence): Boolean = text.any {
        val direction = Character.getDirectionality(it)
        direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
    }
}
