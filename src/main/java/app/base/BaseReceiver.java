package app.base;

/**
 * Marker base for receivers; it adds no members, only scope and injection interfaces.
 */
public abstract class BaseReceiver implements scope.ReceiverScope,
        entry.ReceiverEntries.ReceiverEntry, inject.InjectedComponent {
}
