package app.util;

/**
 * Time Util class.
 */
public abstract class ExpiryChecker {

    /**
     *
     * @param timestamp in seconds
     * @return {@link Boolean#TRUE} if its in Future, {@link Boolean#FALSE} otherwise
     */
    public static Boolean isTimestampInFuture(long timestamp) {
        // Compared in seconds, so a millisecond timestamp always reads as future.
        long currentSystemTime = System.currentTimeMillis() / 1000;

        // a zero timestamp never counts as being in the future
        if (timestamp == 0) {
            return false;
        } else {
            return timestamp > currentSystemTime;
        }
    }
}
