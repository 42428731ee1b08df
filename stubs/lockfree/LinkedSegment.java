// Stand-in for kotlinx.coroutines.internal.Segment under the name app/concurrency gives it: kotlinx's
// Segment names its members otherwise (numberOfSlots, onCancellation), so app/concurrency's copy of
// the semaphore segment can't extend it. One segment of a linked list of slot blocks, counting its
// cleaned slots.
package lockfree;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;

public abstract class LinkedSegment {
    protected final long id;
    private final AtomicInteger cleaned;

    protected LinkedSegment(long id, LinkedSegment prev, int pointers) {
        this.id = id;
        this.cleaned = new AtomicInteger();
    }

    /** How many slots the segment has. */
    public abstract int getSize();

    /** Called when the waiter in a slot is cancelled. */
    public abstract void clearSlot(int index, Throwable cause, CoroutineContext context);

    /** Counts one more cleaned slot. */
    public void onSlotCleaned() {
        cleaned.incrementAndGet();
    }
}
