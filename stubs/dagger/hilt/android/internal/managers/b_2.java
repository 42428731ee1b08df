package dagger.hilt.android.internal.managers;

/**
 * Stands in for the entry points of Hilt's ActivityRetainedComponentManager under the names the
 * code uses: the served manager is not public, so code outside its package names its entry points
 * through these.
 */
public final class b_2 {

    private b_2() {
    }

    /** ActivityRetainedComponentBuilderEntryPoint. */
    public interface b_3 extends ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {
    }

    /** ActivityRetainedLifecycleEntryPoint. */
    public interface d_2 extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {
    }
}
