package helpers

/**
 * Copies of lists for the views that keep them (table rows, rankings); the one class that the code
 * also names collections.CollectionUtils, copyToList and wrap.
 */
object CollectionUtils {

    @JvmStatic
    fun <T> toList(list: Collection<T>): List<T> = ArrayList(list)

    @JvmStatic
    fun <T> copyOf(list: Collection<T>): List<T> = ArrayList(list)

    @JvmStatic
    fun <T : Any> nonNull(list: Collection<T?>): List<T> = list.filterNotNull()
}

fun <T> Collection<T>.copyToList(): List<T> = CollectionUtils.toList(this)

fun <T> Collection<T>.wrap(): List<T> = CollectionUtils.toList(this)
