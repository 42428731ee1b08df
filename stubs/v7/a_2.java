package v7;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/** Stands in for Hilt's ActivityComponentBuilder: b() is activity(), a() is build(). */
public interface a_2 extends ActivityComponentBuilder {

    a_2 b(Activity activity);

    ActivityComponent a();

    @Override
    default ActivityComponentBuilder activity(Activity activity) {
        return b(activity);
    }

    @Override
    default ActivityComponent build() {
        return a();
    }
}
