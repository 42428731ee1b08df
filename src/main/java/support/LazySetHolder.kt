/*
 * Holds a shared lazy value whose initializer returns null, so it always yields null.
 */
package support

object LazySetHolder {
    val lazySet: Lazy<Set<*>?> = lazy(EmptySetSupplier)

    private object EmptySetSupplier : () -> Set<*>? {
        override fun invoke(): Set<*>? {
            return null
        }
    }
}
