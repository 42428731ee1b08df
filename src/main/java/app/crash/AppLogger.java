/*
 * A logging facade over android.util.Log: every level writes under the one TAG, and callers share
 * the instance from getLogger.
 */
package app.crash;

import android.util.Log;

/**
 * The crash reporter's log, written to the Android log under one tag.
 */
public class AppLogger {
    private static final String TAG = "FirebaseCrashlytics";
    /**
     * The shared instance is a CrashLogger, whose body is empty, so calls behave as defined here.
     */
    private static final AppLogger logger = new CrashLogger();

    public static AppLogger getLogger() {
        return logger;
    }

    public void verbose(String message) {
        Log.v(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warning(String message) {
        Log.w(TAG, message);
    }

    /**
     * Goes through warning, so a subclass that overrides warning changes warn as well.
     */
    public void warn(String message) {
        warning(message);
    }
}
