package app.crash;

/**
 * The name the analytics bridge uses for {@link AppLogger}.
 */
public class CrashLogger extends AppLogger {
}
