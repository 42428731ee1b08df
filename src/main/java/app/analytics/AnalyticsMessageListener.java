/*
 * Receives analytics connector messages and pulls out the event name and its params bundle. It
 * forwards them to one of two handlers, chosen by the origin stored in the params; AnalyticsBridge
 * sets both handlers once the connector is registered.
 */
package app.analytics;

import android.os.Bundle;

import java.util.Locale;

import connector.AnalyticsConnector;

import app.crash.CrashLogger;

import events.EventHandler;

class AnalyticsMessageListener implements AnalyticsConnector.Listener {

    private EventHandler clxHandler;
    private EventHandler defaultHandler;

    /**
     * Handlers start out null, so events that arrive before the setters run are dropped here.
     */
    private static void dispatch(EventHandler handler, String str, Bundle bundle) {
        if(handler == null){
            return;
        }

        handler.handle(str, bundle);
    }

    // Events with origin "clx" go to the clx handler, all others to the default one.
    private void routeEvent(String str, Bundle bundle) {
        dispatch("clx".equals(bundle.getString("_o"))?clxHandler:defaultHandler, str, bundle);
    }

    @Override
    public void onMessage(int i, Bundle bundle) {
        CrashLogger.getLogger().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", new Object[]{
                Integer.valueOf(i),
                bundle}));
        // A message without a bundle or without a "name" string is ignored. Missing params become
        // an empty bundle, so routing never sees null. For example, params with _o set to "clx" go
        // to the clx handler.
        if (bundle == null) {
            return;
        }
        String string = bundle.getString("name");
        if (string != null) {
            Bundle bundle2 = bundle.getBundle("params");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            routeEvent(string, bundle2);
        }
    }

    public void setDefaultHandler(EventHandler handler) {
        this.defaultHandler = handler;
    }

    public void setClxHandler(EventHandler handler) {
        this.clxHandler = handler;
    }
}
