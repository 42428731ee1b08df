/*
 * Immutable record of a local, its value and an overridable flag.
 */
package app.compose

class ProvidedValue<T : Any?>(
    private val compositionLocal: CompositionLocal<T>,
    private val value: T,
    private val overridable: Boolean,
) {

}
