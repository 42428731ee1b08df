package app.di

import androidx.compose.runtime.Composer

/**
 * Returns the lambda remembered by [composer] in the group [key], creating it on first use,
 * and updates it with [block].
 */
fun rememberComposableLambda(
    composer: Composer,
    key: Int,
    tracked: Boolean,
    block: Any,
): ServiceContainer {
    // Every path runs endReplaceableGroup() after startReplaceableGroup(key), so the two pair up.
    composer.startReplaceableGroup(key)
    val slot = composer.rememberedValue()
    // Only on an empty slot is a new lambda built and handed to updateRememberedValue, so later
    // calls reuse it.
    val result = if (slot === Composer.Empty) {
        ComposableLambdaImpl(key, tracked).also {
            composer.updateRememberedValue(it)
        }
    } else {
        slot as ComposableLambdaImpl
    }
    result.update(block)
    composer.endReplaceableGroup()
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
