/*
 * Default timeout in milliseconds. The field is not final, so any assignment changes it for every
 * reader.
 */
package carousel;

public abstract class TimeoutConfig {
    public static int DEFAULT_TIMEOUT_MS = 5000;
}
