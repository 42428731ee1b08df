package logging;

/** Stand-in for the 2D scene engine's debug log, handed on to android.util.Log. */
public final class Logger {
    private static final String TAG = "Engine";

    private Logger() { }

    public static void error(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}
