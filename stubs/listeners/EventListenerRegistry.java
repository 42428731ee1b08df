// Stand-in for the Crashlytics breadcrumb source under the name app/analytics gives it: takes the
// listeners of Analytics events.
package listeners;

public interface EventListenerRegistry {
    void register(EventListener listener);
}
