package r7;

import dagger.hilt.android.ActivityRetainedLifecycle;

/** Stands in for Hilt's ActivityRetainedLifecycle; holds the served one. */
public final class a_2 {

    private final ActivityRetainedLifecycle lifecycle;

    public a_2(ActivityRetainedLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public ActivityRetainedLifecycle lifecycle() {
        return lifecycle;
    }
}
