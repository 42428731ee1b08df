package app.crash;

/**
 * The native crash handler's side of the crash reporter: its session files and crash data.
 */
public interface NativeComponent {
    SessionFileProvider getSessionFiles(String sessionId);

    boolean isAvailable();

    boolean hasCrashDataForSession(String sessionId);

    void openSession(String sessionId, String sessionPath, long startedAt, x6.G_2 settings);
}
