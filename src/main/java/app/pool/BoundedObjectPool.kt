/*
 * A fixed-capacity pool that reuses instances as a stack. release pushes into the next free array
 * slot until maxSize is reached, and acquire pops the slot most recently filled, so objects come
 * back in last-in, first-out order.
 */
package app.pool

import androidx.core.util.Pools.Pool

open class BoundedObjectPool<T : Any>(maxSize: Int) : Pool<T> {
    private val items: Array<Any?>
    private var size: Int = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }

        items = arrayOfNulls(maxSize)
    }

    /**
     * Checks by identity, so an equal but distinct object is not treated as already pooled; each
     * release scans all held items.
     */
    private operator fun contains(instance: T): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

    /**
     * When the pool is full the instance is not stored and false is returned, while releasing an
     * instance already held throws.
     */
    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }

        if (size < items.size) {
            items[size++] = instance
            return true
        }

        return false
    }

    override fun acquire(): T? {
        if (size > 0) {
            size--
            @Suppress("UNCHECKED_CAST")
            val item = items[size] as T
            // Clears the vacated slot so the pool keeps no reference to an object it has handed
            // out.
            items[size] = null
            return item
        }

        return null
    }

}
