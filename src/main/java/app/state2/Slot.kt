package app.state2

import kotlinx.coroutines.channels.Channel

/**
 * One collector's mark that the value changed since it last looked; marks do not pile up.
 */
internal class Slot {
    private val pending = Channel<Unit>(Channel.CONFLATED)

    fun makePending() {
        pending.trySend(Unit)
    }

    /** Takes the mark if there is one. */
    fun takePending(): Boolean = pending.tryReceive().isSuccess

    /** Waits until the value changes. */
    suspend fun awaitPending() {
        pending.receive()
    }
}
