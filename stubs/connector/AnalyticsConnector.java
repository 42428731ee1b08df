// Stand-in for Firebase's AnalyticsConnector under the names app/analytics gives it and its
// listener and handle; Firebase names those members otherwise, and its connector reaches Google
// Analytics, which is not reached here. Events are handed to the listener of their origin.
package connector;

import android.os.Bundle;

public interface AnalyticsConnector {

    interface Listener {
        void onMessage(int id, Bundle extras);
    }

    interface Handle {
    }

    /** Registers the listener of an origin; null when that origin already has one. */
    Handle registerAnalyticsListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle params);
}
