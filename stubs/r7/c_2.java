package r7;

import dagger.hilt.android.ViewModelLifecycle;

/** Stands in for Hilt's ViewModelLifecycle; holds the served one. */
public final class c_2 {

    private final ViewModelLifecycle lifecycle;

    public c_2(ViewModelLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
