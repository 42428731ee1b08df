// Stand-in for the Crashlytics breadcrumb source used while Analytics is unavailable: it keeps no
// listener.
package listeners;

public class PlaceholderListenerRegistry implements EventListenerRegistry {
    @Override
    public void register(EventListener listener) {
    }
}
