// Stand-in for the Crashlytics logger that records events with the "clx" origin through the
// analytics connector.
package events;

import android.os.Bundle;

import connector.AnalyticsConnector;

public class AnalyticsEventLogger implements EventReceiver {
    private final AnalyticsConnector connector;

    public AnalyticsEventLogger(AnalyticsConnector connector) {
        this.connector = connector;
    }

    @Override
    public void receive(String name, Bundle params) {
        connector.logEvent("clx", name, params);
    }
}
