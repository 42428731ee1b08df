/*
 * Bridges a coroutine Job to a ListenableFuture: callers observe the delegated SettableFuture,
 * complete supplies the result, and when the job ends its failure or cancellation is copied onto
 * that future.
 */
package app.concurrent

import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.Job
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException

class FutureBridge(private val job: Job, private val underlying: SettableFuture<Any> = SettableFuture.create<Any>()) :
    ListenableFuture<Any> by underlying {

    init {
        // Mirror the job's outcome onto the future.
        job.invokeOnCompletion {
            if (it == null) {
                // A job that finishes normally must already have had complete called; otherwise
                // require throws.
                require(underlying.isDone)
                return@invokeOnCompletion
            }
            when (it) {
                is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(it.cause ?: it)
            }
        }
    }

    fun complete(res: Any) {
        underlying.set(res)
    }

}
