package dagger.hilt.android.internal.managers;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

/**
 * Stands in for the entry points of Hilt's ActivityRetainedComponentManager under the names the
 * code uses; the served manager calls them.
 */
public final class b_2 {

    private b_2() {
    }

    /** Stands in for ActivityRetainedComponentBuilderEntryPoint. */
    public interface b_3 extends ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {

        v7.b_2 activityRetainedBuilder();

        @Override
        default ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return activityRetainedBuilder();
        }
    }

    /** Stands in for ActivityRetainedLifecycleEntryPoint. */
    public interface d_2 extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {

        r7.a_2 getActivityRetainedComponent();

        @Override
        default ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return getActivityRetainedComponent().lifecycle();
        }
    }
}
