package w7;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for Hilt's InternalFactoryFactory factory: the code names its view models by class
 * name, the served factory takes them as a class-keyed map.
 */
public final class b_2 {

    private b_2() {
    }

    public static DefaultViewModelFactories.InternalFactoryFactory a(Set<?> viewModelKeys, ViewModelComponentBuilder builder) {
        Map<String, Boolean> keys = new HashMap<>();
        for (Object key : viewModelKeys) {
            keys.put((String) key, true);
        }
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(keys), builder);
    }
}
