package dagger.hilt.android.internal.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/**
 * Stands in for Hilt's FragmentComponentManager under the name the code uses; the served manager
 * builds the fragment component from its activity's.
 */
public class f_2 extends FragmentComponentManager implements y7.c_2 {

    public f_2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Object Y() {
        return generatedComponent();
    }

    public static ContextWrapper b(Context base, Fragment fragment) {
        return createContextWrapper(base, fragment);
    }

    public static ContextWrapper c(LayoutInflater inflater, Fragment fragment) {
        return createContextWrapper(inflater, fragment);
    }

    public static Context d(Context context) {
        return findActivity(context);
    }
}
