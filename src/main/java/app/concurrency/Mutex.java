package app.concurrency;

import kotlin.coroutines.Continuation;

/**
 * A mutual exclusion primitive using Kotlin coroutines.
 */
public interface Mutex {

    Object lock(Object owner, Continuation continuation);

    boolean isLocked();

    void unlock(Object owner);

    /**
     * Holds the static form of unlock called with default arguments.
     */
    public static abstract class MutexDefaults {
        /**
         * Calls unlock, passing a null owner when bit 0 of the mask is set.
         */
        public static void unlock(Mutex m, Object owner, int mask, Object mh) {
            // A non-null mh marks a super call, which this form cannot serve.
            if (mh != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            } else {
                // Bit 0 set means owner was left out by the caller, so it falls back to null.
                if ((mask & 1) != 0) {
                    owner = null;
                }

                m.unlock(owner);
            }
        }
    }
}
