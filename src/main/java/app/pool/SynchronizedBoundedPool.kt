/*
 * Runs release and acquire of the bounded pool under one private lock so several threads can share
 * it.
 */
package app.pool

class SynchronizedBoundedPool<T : Any>(maxSize: Int) : BoundedObjectPool<T>(maxSize) {
    private val lock = Any()

    override fun release(instance: T): Boolean = synchronized(lock) { super.release(instance) }

    override fun acquire(): T? = synchronized(lock) { super.acquire() }

}
