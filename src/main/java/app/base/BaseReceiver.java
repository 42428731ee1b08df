package app.base;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Marker base for receivers; it adds no members, only scope and injection interfaces.
 */
public abstract class BaseReceiver implements ViewModelComponent,
        entry.ReceiverEntries.ReceiverEntry, GeneratedComponent {
}
