package app.injection;

import javax.inject.Provider;

/**
 * Thread-safe lazy provider.
 */
public final class LazyProvider implements Provider {

  /**
   * Sentinel that differs from null, so a null from the delegate is cached and the delegate is not
   * called again.
   */
  private static final Object UNINITIALIZED = new Object();

  @SuppressWarnings("unchecked")
  private volatile Object instance = UNINITIALIZED;

  private volatile Provider delegate;

  private LazyProvider(Provider delegate) {
    this.delegate = delegate;
  }

  public static Provider of(Provider delegate) {
    NullChecks.requireNonNull(delegate);
    // Wrapping a LazyProvider again would add a second lock and cache, so it is returned as is.
    if (delegate instanceof LazyProvider) {
      return delegate;
    }
    return new LazyProvider(delegate);
  }

  @SuppressWarnings("unchecked")
  private static Object checkNotRecursive(Object expected, Object returned) {
    if (expected != UNINITIALIZED && expected != returned) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + expected
              + " & "
              + returned
              + ". This is likely due to a circular dependency.");
    }
    return returned;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object get() {
    // A single read is more efficient than the DCL idiom below.
    Object local = instance;

    // Fast path: once a value is published through the volatile field, no lock is taken.
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = instance;
        if (local == UNINITIALIZED) {
          local = delegate.get();

          // The lock is reentrant, so delegate.get() may have re-entered get() and stored a value;
          // the outer result must be that same object or this throws.
          instance = checkNotRecursive(instance, local);

          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          delegate = null;
        }
      }
    }
    return local;
  }
}
