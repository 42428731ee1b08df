package v7;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Stands in for Hilt's ActivityRetainedComponentBuilder: a() is build(); the code's retained
 * component keeps no saved-state holder.
 */
public interface b_2 extends ActivityRetainedComponentBuilder {

    ActivityRetainedComponent a();

    @Override
    default ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        return this;
    }

    @Override
    default ActivityRetainedComponent build() {
        return a();
    }
}
