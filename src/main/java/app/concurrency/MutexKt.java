/*
 * Creates mutexes backed by MutexImpl and holds sentinel symbols that other code reads through the
 * getter.
 */
package app.concurrency;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt {
    private static final Symbol noOwner = new Symbol("NO_OWNER");
    private static final Symbol alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");

    /**
     * Creates a new mutex, initially locked if {@code locked} is true.
     */
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    /**
     * Bit 0 of mask forces locked to false, so createMutex(true, 1, null) passes false on to
     * createMutex.
     */
    public static Mutex createMutex(boolean locked, int mask, Object o) {
        if ((mask & 1) != 0) {
            locked = false;
        }

        return createMutex(locked);
    }

    public static final Symbol getNoOwner() {
        return noOwner;
    }
}
