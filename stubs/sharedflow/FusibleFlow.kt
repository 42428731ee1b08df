// Stand-in for kotlinx.coroutines.flow.internal.FusibleFlow and its helpers, which kotlinx keeps
// internal: a flow that can take a buffer and a context, the marker for a null value, and the
// fusing of a state flow.
package sharedflow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

interface FusibleFlow<T> : Flow<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>
}

/** Stands for a null value where null can't be stored. */
@JvmField
val NULL: Any = object {
    override fun toString() = "NULL"
}

/** A state flow is already conflated: only another buffer or context makes a new flow. */
fun <T> StateFlow<T>.fuseStateFlow(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
    if ((capacity in 0..1 || capacity == Channel.CONFLATED) && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
        return this
    }
    return buffer(capacity, onBufferOverflow).flowOn(context)
}
