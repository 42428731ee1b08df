/*
 * Static log helpers that check one public flag before adding a level tag and passing the message
 * and its format arguments to logging.LogOutput. All four flags start false by default, so nothing
 * is written until a caller turns a level on. Warnings are gated by errorEnabled, the same flag as
 * errors. The short names below, v, d, debug, logDebug, i, e and error, only forward to the
 * matching level.
 */
package app.util;

/**
 * Tagged log helpers, each level switched on by its own flag.
 */
public abstract class Logger {

    /**
     * The flags are read on every call, so changing one affects the next message logged.
     */
    public static boolean verboseEnabled;
    public static boolean noticeEnabled;
    public static boolean errorEnabled;
    public static boolean generalEnabled;

    public static void logVerbose(String message, Object... args) {
        if (Logger.verboseEnabled) {
            logging.LogOutput.verbose("[C] " + message, args);
        }
    }

    public static void logError(String message, Object... args) {
        if (Logger.errorEnabled) {
            logging.LogOutput.error("[E] " + message, args);
        }
    }

    public static void logErrorWithThrowable(Throwable throwable, String message, Object... args) {
        if (Logger.errorEnabled) {
            logging.LogOutput.errorWithThrowable(throwable, "[E] " + message, args);
        }
    }

    public static void logGeneral(String message, Object... args) {
        if (Logger.generalEnabled) {
            logging.LogOutput.general("[G] " + message, args);
        }
    }

    public static void logNotice(String message, Object... args) {
        if (Logger.noticeEnabled) {
            logging.LogOutput.notice("[N] " + message, args);
        }
    }

    /**
     * Frames are read from the given array, one line each. Starting at 2 skips the first two frames.
     */
    public static String buildStackTrace(StackTraceElement[] stackTraceElements) {
        String stackTrace = "";
        // With fewer than three frames the loop never runs and the result is an empty string;
        // otherwise each frame is preceded by a newline, so the result starts with one.
        for (int i = 2; i < stackTraceElements.length; i++) {
            stackTrace += "\n" + stackTraceElements[i].toString();
        }
        return stackTrace;
    }

    public static void logWarning(String message, Object... args) {
        if (Logger.errorEnabled) {
            logging.LogOutput.warning("[W] " + message, args);
        }
    }

    public static void logWarningWithThrowable(Throwable throwable, String message, Object... args) {
        if (Logger.errorEnabled) {
            logging.LogOutput.warningWithThrowable(throwable, "[W] " + message, args);
        }
    }

    // The other names the callers use for the levels above.

    public static void v(String message, Object... args) {
        logVerbose(message, args);
    }

    public static void d(String message, Object... args) {
        logVerbose(message, args);
    }

    public static void debug(String message, Object... args) {
        logVerbose(message, args);
    }

    public static void logDebug(String message, Object... args) {
        logVerbose(message, args);
    }

    public static void i(String message, Object... args) {
        logNotice(message, args);
    }

    public static void e(String message, Object... args) {
        logError(message, args);
    }

    /**
     * The argument order is reversed from logErrorWithThrowable: message first, then throwable.
     */
    public static void error(String message, Throwable throwable) {
        logErrorWithThrowable(throwable, message);
    }
}
