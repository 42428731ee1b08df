/*
 * Factory functions for composition locals. A policy gives a DynamicCompositionLocal and no policy
 * gives a StaticCompositionLocal; both are returned as ProvidableCompositionLocal, and T : Any
 * requires non-null values.
 */
package app.compose

import androidx.compose.runtime.Composable

@Composable
fun CompositionLocalProvider(
    vararg values: ProvidedValue<*>,
    content: @Composable () -> Unit
) {
    throw NullPointerException()
}

fun <T : Any> compositionLocalWithPolicy(
    policy: LocalPolicy,
    defaultFactory: () -> T
): ProvidableCompositionLocal<T> = DynamicCompositionLocal(policy, defaultFactory)

fun <T : Any> staticCompositionLocalOf(
    defaultFactory: () -> T
): ProvidableCompositionLocal<T> = StaticCompositionLocal(defaultFactory)
