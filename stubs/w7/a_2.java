package w7;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.X_2;
import androidx.lifecycle.viewmodel.CreationExtras;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Stands in for Hilt's DefaultViewModelFactories; the served factories create the Hilt view
 * models and hand the others to the default factory.
 */
public final class a_2 {

    private a_2() {
    }

    public static X_2.b_2 a(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        return wrap(DefaultViewModelFactories.getActivityFactory(activity, delegate));
    }

    public static X_2.b_2 b(Fragment fragment, ViewModelProvider.Factory delegate) {
        return wrap(DefaultViewModelFactories.getFragmentFactory(fragment, delegate));
    }

    private static X_2.b_2 wrap(ViewModelProvider.Factory factory) {
        return new X_2.b_2() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return factory.create(modelClass);
            }

            @Override
            public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                return factory.create(modelClass, extras);
            }
        };
    }
}
