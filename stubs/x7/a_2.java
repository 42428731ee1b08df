package x7;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/** Stands in for Hilt's ApplicationContextModule; holds the served module. */
public final class a_2 {

    private final ApplicationContextModule module;

    public a_2(Context applicationContext) {
        this.module = new ApplicationContextModule(applicationContext);
    }
}
