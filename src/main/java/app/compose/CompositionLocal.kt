/*
 * Base local that wraps its default factory in a LazyValue rather than calling it.
 */
package app.compose

sealed class CompositionLocal<T> constructor(defaultFactory: (() -> T)) {

    private val valueHolder = LazyValue(defaultFactory)
}
