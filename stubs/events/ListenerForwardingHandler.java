// Stand-in for the Crashlytics breadcrumb receiver: hands each Analytics event, as a breadcrumb of
// its name and parameters, to the listener registered last.
package events;

import android.os.Bundle;

import listeners.EventListener;
import listeners.EventListenerRegistry;

public class ListenerForwardingHandler implements EventHandler, EventListenerRegistry {
    private volatile EventListener listener;

    @Override
    public void register(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void handle(String name, Bundle params) {
        EventListener current = listener;
        if (current != null) {
            current.onEvent(params == null ? name : name + " " + params);
        }
    }
}
