/*
 * Adds provides, which pairs this local with a value marked as overridable.
 */
package app.compose

abstract class ProvidableCompositionLocal<T> constructor(defaultFactory: (() -> T)) : CompositionLocal<T>(defaultFactory) {


    fun provides(value: T): ProvidedValue<T> {
        return ProvidedValue(this, value, true)
    }
}
