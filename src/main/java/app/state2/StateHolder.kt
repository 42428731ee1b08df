package app.state2

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import sharedflow.AbstractSharedFlow
import sharedflow.FusibleFlow
import sharedflow.NULL
import sharedflow.fuseStateFlow

/**
 * Holds one value and wakes collectors through their slots when it changes. A Kotlin null is
 * stored as NULL, so the raw field is never null.
 */
internal class StateHolder<T>(initialValue: Any?) : AbstractSharedFlow<Slot>(), MutableStateFlow<T>,
        Flow<T>, FusibleFlow<T> {

    // NULL is used to represent Java null
    @Volatile
    private var _state: Any? = initialValue

    // odd while an update is notifying the collectors
    private var sequence = 0

    override var value: T
        get() {
            val state = stateUpdater.get(this)
            return (if (state === NULL) null else state) as T
        }
        set(value) {
            updateState(null, value ?: NULL)
        }

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot()
        try {
            val currentJob = coroutineContext[Job]
            var lastValue: Any? = null
            while (true) {
                val newValue = stateUpdater.get(this)
                // Checked after the read so a cancelled collector does not emit.
                currentJob?.ensureActive()
                // lastValue is null only before the first emit, so the current value is always
                // delivered once. After that, values equal to the last one emitted are skipped.
                if (lastValue == null || lastValue != newValue) {
                    collector.emit((if (newValue === NULL) null else newValue) as T)
                    lastValue = newValue
                }
                // Suspends only when no update came in since the last check.
                if (!slot.takePending()) {
                    slot.awaitPending()
                }
            }
        } finally {
            // Runs on cancellation too, so a cancelled collector always gives back its slot.
            freeSlot(slot)
        }
    }

    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): Flow<T> {
        return fuseStateFlow(context, capacity, onBufferOverflow)
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }

    override val replayCache: List<T>
        get() = listOf(value)

    override fun compareAndSet(expect: T, update: T): Boolean = updateState(expect ?: NULL, update ?: NULL)

    override fun resetReplayCache() {
        throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
    }

    override fun createSlot() = Slot()

    override fun createSlotArray(size: Int): Array<Slot?> = arrayOfNulls(size)

    private fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<Slot?>?
        synchronized(this) {
            val oldState = stateUpdater.get(this)
            // A null expectedState means an unconditional set.
            if (expectedState != null && oldState != expectedState) return false // CAS support
            // Setting an equal value wakes nobody but still reports success.
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
            stateUpdater.set(this, newState)
            curSequence = sequence
            // Example: sequence 4 becomes 5 here. A concurrent update then moves it to 7 and
            // returns. The loop below sees 7 instead of 5, notifies again, and finally sets 8.
            if (curSequence and 1 == 0) { // even sequence means quiescent state flow (no ongoing update)
                curSequence++ // make it odd
                sequence = curSequence
            } else {
                // update is already in process, notify it, and return
                sequence = curSequence + 2 // change sequence to notify, keep it odd
                return true // updated
            }
            curSlots = slots // read current reference to collectors under lock
        }
        /*
            Notify the collectors outside of the lock, looping until no other update
            happened while they were being notified.
         */
        while (true) {
            // Collectors are woken outside the lock, so emits never run while it is held.
            curSlots?.forEach {
                it?.makePending()
            }
            // check if the value was updated again while we were updating the old one
            synchronized(this) {
                if (sequence == curSequence) { // nothing changed, we are done
                    sequence = curSequence + 1 // make sequence even again
                    return true // done, updated
                }
                // reread everything for the next loop under the lock
                curSequence = sequence
                curSlots = slots
            }
        }
    }

    companion object {
        private val stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder::class.java, Any::class.java, "_state")
    }

}
