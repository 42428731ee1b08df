/*
 * A fixed-size segment of a linked segment list whose slots live in an atomic array. Cancelling a
 * slot writes a shared marker into it and then reports the cleanup to the base class.
 */
package app.concurrency;

import kotlin.coroutines.CoroutineContext;

import lockfree.LinkedSegment;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends LinkedSegment {
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // The array length comes from SemaphoreKt, and getSize reads the same value, so the two
        // always agree.
        this.slots = new AtomicReferenceArray(SemaphoreKt.getSegmentSize());
    }

    @Override
    public int getSize() {
        return SemaphoreKt.getSegmentSize();
    }

    @Override
    public void clearSlot(int index, Throwable cause, CoroutineContext context) {
        // Whatever the cause, the slot gets the same cancelled marker, and it is written before
        // onSlotCleaned runs.
        Symbol cancelled = SemaphoreKt.getCancelledMarker();
        getSlots().set(index, cancelled);
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }
}
