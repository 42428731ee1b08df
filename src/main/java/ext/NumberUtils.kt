package ext

/**
 * Number helpers of the avatar controls.
 */
object NumberUtils {
    fun isEven(value: Int): Boolean = value % 2 == 0
}
