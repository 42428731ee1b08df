package dagger.hilt.android.internal.managers;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * Stands in for Hilt's ActivityComponentManager under the name the code uses; the served
 * hilt-android manager builds the activity component.
 */
public class a_2 extends ActivityComponentManager implements y7.c_2 {

    public a_2(Activity activity) {
        super(activity);
    }

    @Override
    public Object Y() {
        return generatedComponent();
    }

    /** Stands in for ActivityComponentManager.ActivityComponentBuilderEntryPoint. */
    public interface a_3 extends ActivityComponentManager.ActivityComponentBuilderEntryPoint {

        ActivityComponentBuilder activityBuilder();

        @Override
        default ActivityComponentBuilder activityComponentBuilder() {
            return activityBuilder();
        }
    }
}
