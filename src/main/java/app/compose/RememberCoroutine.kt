/*
 * Takes the composer's apply coroutine context and remembers a LaunchedTask under key. A new task
 * is created only when key changes between recompositions. The opt-in is needed because
 * applyCoroutineContext is internal Compose API.
 */
package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@OptIn(InternalComposeApi::class)
@Composable
fun rememberCoroutine(key: Any?, block: suspend CoroutineScope.() -> Unit) {
    val applyContext = currentComposer.applyCoroutineContext
    remember(key) { LaunchedTask(applyContext, block) }
}
