/*
 * ValueSource whose producer runs on the first getValue; later calls reuse that result.
 */
package app.compose

internal class LazyValue(valueProducer: (() -> Any?)) : ValueSource {
    private val delegate: Any? by lazy(valueProducer)

    override fun getValue(): Any? {
        return delegate
    }
}
