/*
 * Error-reporting contract that reports by code, with or without a message, and manages listeners;
 * get returns the ErrorHandlerImpl singleton.
 */
package errorreport;

import app.countries.EnumRegistry;

public interface ErrorHandler {

    void reportError(EnumRegistry.ErrorCode param1ErrorCode);

    void reportErrorMessage(EnumRegistry.ErrorCode param1ErrorCode, String param1String);

    void addListener(ErrorListener param1ErrorListener);

    void removeListener(ErrorListener param1ErrorListener);

    /**
     * Every caller of get shares one lazily created instance.
     */
    static ErrorHandler get() {
        return ErrorHandlerImpl.getInstance();
    }
}
