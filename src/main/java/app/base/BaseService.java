package app.base;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Marker base for services; subclasses must supply initialize from AppInitializer.
 */
public abstract class BaseService implements AppInitializer, singleton.SingletonEntries.ServiceEntry,
        dagger.hilt.android.internal.managers.b_2.b_3, GeneratedComponent {

}
