/*
 * Each method maps a level onto one android.util.Log call under the tag "Game": notice goes to
 * info, general to debug, and the others by name. The Throwable variants pass the exception on, so
 * its stack trace is logged too.
 */
package logging;

import android.util.Log;

/**
 * Writes the app's log lines to the Android log; the message is a format string for its
 * arguments.
 */
public abstract class LogOutput {

    private static final String TAG = "Game";

    private static String format(String message, Object... args) {
        // With no arguments, the message is logged as it is. So general("50% done") logs unchanged
        // instead of going through String.format, while general("%d items", 3) gives "3 items".
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void verbose(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    public static void notice(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void general(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void warning(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void warningWithThrowable(Throwable throwable, String message, Object... args) {
        Log.w(TAG, format(message, args), throwable);
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void errorWithThrowable(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }
}
