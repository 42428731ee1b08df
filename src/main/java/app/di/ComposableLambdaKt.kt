package app.di

import app.compose.a_2

/**
 * Returns the lambda remembered by [composer] in the group [key], creating it on first use,
 * and updates it with [block].
 */
fun rememberComposableLambda(
    composer: a_2,
    key: Int,
    tracked: Boolean,
    block: Any,
): ServiceContainer {
    // Every path runs composer.k() after composer.c(key), so the two calls stay paired.
    composer.c(key)
    val slot = composer.d()
    // Only on an empty slot is a new lambda built and handed to composer.j, so later calls reuse
    // it.
    val result = if (slot === a_2.a.a()) {
        ComposableLambdaImpl(key, tracked).also {
            composer.j(it)
        }
    } else {
        slot as ComposableLambdaImpl
    }
    result.update(block)
    composer.k()
    return result
}

/**
 * Creates a lambda for the group [key] holding [block].
 */
fun composableLambda(
    key: Int,
    tracked: Boolean,
    block: Any,
): ServiceContainer = ComposableLambdaImpl(key, tracked).also { it.update(block) }
