/*
 * Typed wrapper over an access-ordered LinkedHashMap. get and put move an entry to the end, so
 * entrySet iterates from the least to the most recently used entry. Values are cast without checks
 * when read out.
 */
package app.util2

class LruCache<K : Any, V : Any>(initialCapacity: Int, loadFactor: Float) {
    private val map: LinkedHashMap<Any, Any> = LinkedHashMap(initialCapacity, loadFactor, true)

    fun get(key: K): V? {
        return map[key] as V?
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value) as V?
    }

    fun remove(key: K): V? {
        return map.remove(key) as V?
    }

    val isEmpty: Boolean
        get() = map.isEmpty()

    fun entrySet(): MutableSet<MutableMap.MutableEntry<K, V>> {
        val entries: MutableSet<MutableMap.MutableEntry<Any, Any>> =
            map.entries as MutableSet<MutableMap.MutableEntry<Any, Any>>
        return entries as MutableSet<MutableMap.MutableEntry<K, V>>
    }
}
