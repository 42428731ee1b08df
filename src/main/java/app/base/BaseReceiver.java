package app.base;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the view-model component; it adds no members, only Hilt's interfaces.
 */
public abstract class BaseReceiver implements ViewModelComponent,
        entry.ReceiverEntries.ReceiverEntry, GeneratedComponent {
}
