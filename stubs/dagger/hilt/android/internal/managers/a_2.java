package dagger.hilt.android.internal.managers;

import android.app.Activity;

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
}
