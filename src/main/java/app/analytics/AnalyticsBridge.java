/*
 * Bridges a Firebase Deferred analytics connector to the app's event receiver and listener
 * registry, running on placeholders until the connector arrives. The constructor subscribes at
 * once. When the provider becomes available, onConnectorAvailable registers an
 * AnalyticsMessageListener and, if that succeeds, swaps both volatile fields under the object
 * lock. Listeners then go to a ListenerForwardingHandler seeded with every listener added earlier,
 * and events go to a TimedEventReceiver over an AnalyticsEventLogger. The objects returned by
 * getEventReceiver and getEventListener read these fields on each call, so callers keep working
 * across the swap.
 */
package app.analytics;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crash.CrashLogger;

import connector.AnalyticsConnector;

import events.AnalyticsEventLogger;
import events.EventReceiver;
import events.ListenerForwardingHandler;
import events.PlaceholderEventReceiver;
import events.TimedEventReceiver;

import listeners.EventListener;
import listeners.EventListenerRegistry;
import listeners.PlaceholderListenerRegistry;

public class AnalyticsBridge {

    private final Deferred connector;
    /**
     * Records listeners added while the placeholder registry is active so they can be handed to
     * the real registry later; it is read and written only under this object's lock.
     */
    private final List pendingListeners;
    /**
     * Volatile because dispatchEvent reads these fields without the lock while
     * onConnectorAvailable replaces them.
     */
    private volatile EventReceiver analyticsEventReceiver;
    private volatile EventListenerRegistry listener;

    public AnalyticsBridge(Deferred deferred) {
        this(deferred, new PlaceholderListenerRegistry(), new PlaceholderEventReceiver());
    }

    public AnalyticsBridge(Deferred deferred, EventListenerRegistry registry, EventReceiver eventReceiver) {
        this.connector = deferred;
        this.listener = registry;
        this.pendingListeners = new ArrayList();
        this.analyticsEventReceiver = eventReceiver;
        // Subscribing last means all fields are set before the availability callback can use them.
        subscribeToAnalytics();
    }

    private void subscribeToAnalytics() {
        connector.whenAvailable((Provider provider) -> AnalyticsBridge.this.onConnectorAvailable(provider));
    }

    private void dispatchEvent(String str, Bundle bundle) {
        analyticsEventReceiver.receive(str, bundle);
    }

    /**
     * The lock pairs with the block in onConnectorAvailable. A listener either lands in
     * pendingListeners before they are copied, or is registered straight with the forwarding
     * handler after the swap. A registry passed to the three-argument constructor that is not a
     * placeholder keeps nothing pending.
     */
    private void addListener(EventListener eventListener) {
        synchronized (this) {
            // Listeners added before analytics is available are kept to be re-registered later.
            if (listener instanceof PlaceholderListenerRegistry) {
                pendingListeners.add(eventListener);
            }
            listener.register(eventListener);
        }
    }

    private void onConnectorAvailable(Provider provider) {
            CrashLogger.getLogger().debug("AnalyticsConnector now available.");
            AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
            AnalyticsEventLogger eventLogger = new AnalyticsEventLogger(analyticsConnector);
            AnalyticsMessageListener analyticsMessageListener = new AnalyticsMessageListener();
            // If neither origin can be registered, the placeholders stay in place for the life of
            // this object.
            if (AnalyticsBridge.registerListener(analyticsConnector, analyticsMessageListener) != null) {
                CrashLogger.getLogger().debug("Registered Firebase Analytics listener.");
                ListenerForwardingHandler forwardingHandler = new ListenerForwardingHandler();
                TimedEventReceiver timedReceiver = new TimedEventReceiver(eventLogger, 500, TimeUnit.MILLISECONDS);
                // Copying the pending listeners and swapping both fields in one locked step keeps
                // a concurrent addListener from being lost between them.
                synchronized (this) {
                    for (EventListener next : (List<EventListener>) pendingListeners) {
                        forwardingHandler.register(next);
                    }
                    analyticsMessageListener.setDefaultHandler(forwardingHandler);
                    analyticsMessageListener.setClxHandler(timedReceiver);
                    listener = forwardingHandler;
                    analyticsEventReceiver = timedReceiver;
                }
                return;
            }
            CrashLogger.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    /**
     * Returns the handle from the first origin that registers, trying "clx" and then "crash", or
     * null when both fail.
     */
    private static AnalyticsConnector.Handle registerListener(AnalyticsConnector analyticsConnector, AnalyticsMessageListener analyticsMessageListener) {
        AnalyticsConnector.Handle handle = analyticsConnector.registerAnalyticsListener("clx", analyticsMessageListener);
        if (handle == null) {
            CrashLogger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = analyticsConnector.registerAnalyticsListener("crash", analyticsMessageListener);
            if (handle != null) {
                CrashLogger.getLogger().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        return handle;
    }

    public EventReceiver getEventReceiver() {
        return (EventReceiver) (str, bundle) -> AnalyticsBridge.this.dispatchEvent(str, bundle);
    }

    public EventListenerRegistry getEventListener() {
        return (EventListenerRegistry) eventListener -> AnalyticsBridge.this.addListener(eventListener);
    }
}
