/*
 * Provider-capable local that also keeps the LocalPolicy it was created with.
 */
package app.compose

internal class DynamicCompositionLocal<T>(
    private val policy: LocalPolicy,
    defaultFactory: (() -> T)
) : ProvidableCompositionLocal<T>(defaultFactory)
