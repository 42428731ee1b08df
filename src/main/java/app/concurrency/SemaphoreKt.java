package app.concurrency;

import kotlinx.coroutines.internal.Symbol;

/**
 * The constants of the semaphore's segments: how many slots a segment has and the marker of a
 * cancelled slot.
 */
abstract class SemaphoreKt {
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    static int getSegmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol getCancelledMarker() {
        return CANCELLED;
    }
}
