package app.compose

/**
 * A value read on demand.
 */
internal interface ValueSource {
    fun getValue(): Any?
}
