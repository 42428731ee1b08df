/*
 * Lets a coroutine suspend on a Play services Task. A task that is already complete returns its
 * result or throws at once. Otherwise the coroutine suspends until a completion listener resumes
 * it with the result, the exception, or a cancellation.
 */
package app.coroutines

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitInternal(null)

/**
 * await passes null here, so cancelling the coroutine does not cancel the Task.
 */
private suspend fun <T> Task<T>.awaitInternal(cancellation: CancellationTokenSource?): T {
    if (isComplete) {
        
        if (exception != null) {
            throw exception!!
        } else if (isCanceled) {
            // A cancelled task with no exception comes out as CancellationException.
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            return getResult()
        }
    }
    
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor) { task ->
            
            if (task.getException() == null) {
                if (task.isCanceled) {
                    // Cancelling the continuation makes the suspended call throw
                    // CancellationException.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                // The exception is checked first, so a failed task always resumes with its
                // exception.
                cont.resumeWithException(task.getException()!!)
            }
        }
        
        if (cancellation != null) {
            cont.invokeOnCancellation { cancellation.cancel() }
        }
    }
}
