// Stand-in for the Crashlytics breadcrumb handler under the name app/analytics gives it: is told
// of each Analytics event as a breadcrumb.
package listeners;

public interface EventListener {
    void onEvent(String breadcrumb);
}
