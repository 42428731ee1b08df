package dagger.hilt.android.internal.managers;

/**
 * Stands in for Hilt's ActivityRetainedComponentManager.LifecycleModule: hands out the served
 * retained lifecycle.
 */
public final class c_2 {

    private c_2() {
    }

    public static r7.a_2 a() {
        return new r7.a_2(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle());
    }
}
