package v7;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Stands in for Hilt's ActivityRetainedComponentBuilder as the code's graph has it: its builder
 * has build() only, and the retained component keeps no saved-state holder.
 */
public interface b_2 extends ActivityRetainedComponentBuilder {

    @Override
    default ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        return this;
    }
}
