// Stand-in for kotlinx.coroutines.flow.internal.AbstractSharedFlow, which kotlinx keeps internal:
// the slots of a shared flow's collectors, one per collector, under the flow's lock.
package sharedflow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractSharedFlow<S : Any> {

    protected var slots: Array<S?>? = null
        private set

    private val collectors = MutableStateFlow(0)

    /** How many collectors the flow has. */
    val subscriptionCount: StateFlow<Int> get() = collectors

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    protected fun allocateSlot(): S = synchronized(this) {
        var current = slots ?: createSlotArray(2).also { slots = it }
        var index = current.indexOfFirst { it == null }
        if (index < 0) {
            index = current.size
            current = current.copyOf(current.size * 2).also { slots = it }
        }
        val slot = createSlot()
        current[index] = slot
        collectors.value = collectors.value + 1
        slot
    }

    protected fun freeSlot(slot: S) {
        synchronized(this) {
            val current = slots ?: return
            val index = current.indexOfFirst { it === slot }
            if (index >= 0) {
                current[index] = null
                collectors.value = collectors.value - 1
            }
        }
    }
}
