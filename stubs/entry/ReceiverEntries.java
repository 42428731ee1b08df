package entry;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/** Stands in for Hilt's HiltViewModelFactory entry point under the names the code uses. */
public final class ReceiverEntries {

    private ReceiverEntries() {
    }

    /** ViewModelFactoriesEntryPoint; the code keys its view models by class name. */
    public interface ReceiverEntry extends HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        Map getViewModelMap();

        @Override
        @SuppressWarnings("unchecked")
        default Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return LazyClassKeyMap.of((Map<String, Provider<ViewModel>>) getViewModelMap());
        }

        @Override
        default Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }
}
