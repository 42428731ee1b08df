package app.fragments;

import app.countries.EnumRegistry;
import errorreport.ErrorHandlerImpl;

/**
 * Reports a screen's error with its detail through the app's error handler.
 */
final class ErrorReporter {
    private ErrorReporter() {
    }

    static void report(EnumRegistry.ErrorCode code, String detail) {
        ErrorHandlerImpl.getInstance().reportErrorMessage(code, detail);
    }
}
