/*
 * Keeps a timeout and a last-update time, both in milliseconds, in static fields that are read and
 * written through the getters and setters of one shared instance.
 */
package app.timing;

public final class SharedTimings {
    private SharedTimings() {

    }
    public static final SharedTimings instance = new SharedTimings();


    /**
     * Both fields are static and start at zero until a setter runs.
     */
    private static long timeoutMillis;
    private static long lastUpdateMillis;
    public final long getTimeoutMillis() {
        return timeoutMillis;
    }
    public final long getLastUpdateMillis() {
        return lastUpdateMillis;
    }
    public final void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }
    public final void setLastUpdateMillis(long millis) {
        lastUpdateMillis = millis;
    }
}
