/*
 * Holds a suspend task and a CoroutineScope built from the given parent coroutine context.
 */
package app.compose

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class LaunchedTask(
    parentCoroutineContext: CoroutineContext,
    private val task: suspend CoroutineScope.() -> Unit
) {
    private val scope = CoroutineScope(parentCoroutineContext)
}
