/*
 * Adapts kotlinx's coroutine mutex to the app's Mutex interface: each call forwards unchanged to a
 * single delegate, created at construction and optionally already locked.
 */
package app.concurrency;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.MutexKt;

/**
 * The mutex that createMutex makes: kotlinx's own mutex does the locking.
 */
final class MutexImpl implements Mutex {
    private final kotlinx.coroutines.sync.Mutex delegate;

    MutexImpl(boolean locked) {
        this.delegate = MutexKt.Mutex(locked);
    }

    @Override
    public Object lock(Object owner, Continuation continuation) {
        // Hands back whatever the delegate's suspending lock returns for this continuation.
        return delegate.lock(owner, continuation);
    }

    @Override
    public boolean isLocked() {
        return delegate.isLocked();
    }

    @Override
    public void unlock(Object owner) {
        delegate.unlock(owner);
    }
}
