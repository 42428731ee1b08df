/*
 * Provider-capable local without a policy, created by staticCompositionLocalOf.
 */
package app.compose

internal class StaticCompositionLocal<T>(defaultFactory: (() -> T)) : ProvidableCompositionLocal<T>(defaultFactory)
