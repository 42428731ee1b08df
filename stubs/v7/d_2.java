package v7;

import androidx.lifecycle.M_2;
import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Stands in for Hilt's ViewModelComponentBuilder: c() takes the saved state handle, b() the
 * view-model lifecycle, a() builds.
 */
public interface d_2 extends ViewModelComponentBuilder {

    d_2 c(M_2 handle);

    d_2 b(r7.c_2 lifecycle);

    ViewModelComponent a();

    @Override
    default ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        return c(new M_2(handle));
    }

    @Override
    default ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        return b(new r7.c_2(lifecycle));
    }

    @Override
    default ViewModelComponent build() {
        return a();
    }
}
