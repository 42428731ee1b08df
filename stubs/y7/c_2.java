package y7;

import dagger.hilt.internal.GeneratedComponentManager;

/** Stands in for Hilt's GeneratedComponentManager; Y() is its generatedComponent(). */
public interface c_2 extends GeneratedComponentManager<Object> {

    Object Y();

    @Override
    default Object generatedComponent() {
        return Y();
    }
}
