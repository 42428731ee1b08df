/*
 * Process-wide error router. Each report becomes an ErrorResponse and goes through
 * handleErrorWithMessage, which decides by error code and its ErrorsXml entry whether to send it
 * to the server through ErrorReportSender, show it to listeners, or both. Listener delivery is
 * posted through DelayedRunner. While background mode is on, errors wait in a queue deduplicated
 * by code, and flushPendingErrors delivers them later. The sender's context fields (player, cid,
 * windows, card, parameters) are set here and read by every later report.
 */
package errorreport;

import app.config.ErrorsXml;
import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.player.DelayedRunner;
import app.util.AppHelper;
import app.util.Logger;

import analytics.Analytics;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ErrorHandlerImpl implements ErrorHandler {

    private static ErrorHandlerImpl instance;
    /**
     * Built together with the handler; its constructor calls GameManager2.getInstance() at that
     * point.
     */
    private ErrorReportSender sender = new ErrorReportSender();
    /**
     * Blocking queues let listeners be added or removed while another thread is iterating them,
     * without a ConcurrentModificationException.
     */
    private LinkedBlockingQueue listeners = new LinkedBlockingQueue();
    /**
     * Holds at most one error per numeric code until flushPendingErrors drains it.
     */
    private LinkedBlockingQueue pendingErrors = new LinkedBlockingQueue();
    private boolean backgroundMode;

    private ErrorHandlerImpl() {
    }

    /**
     * Queues an error unless another with the same numeric code is already waiting. A duplicate is
     * dropped along with its message, so only the first message for that code reaches the
     * listeners.
     */
    private void queuePendingError(ErrorResponse param1ErrorResponse) {
        for (ErrorResponse errorResponse : (LinkedBlockingQueue<ErrorResponse>) this.pendingErrors) {
            if (errorResponse.getErrorCode().getCode() == param1ErrorResponse.getErrorCode().getCode())
                return;
        }
        Logger.logVerbose("ErrorHandler background mode, queue error: " + param1ErrorResponse.getErrorCode());
        this.pendingErrors.add(param1ErrorResponse);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ErrorHandlerImpl getInstance() {
        if (instance == null)
            instance = new ErrorHandlerImpl();
        return instance;
    }

    /**
     * Used only for codes that have no ErrorsXml entry: it sends
     * UPDATER_FILE_NAME_STRUCTURE_INVALID and silently drops every other such code.
     */
    private void reportInvalidFileStructure(EnumRegistry.ErrorCode paramErrorCode, long paramLong, ErrorResponse paramErrorResponse, String paramString) {
        if (paramErrorCode.equals(EnumRegistry.ErrorCode.UPDATER_FILE_NAME_STRUCTURE_INVALID))
            this.sender.sendErrorReport(paramErrorCode, paramLong, paramErrorResponse.getMessage(), paramString);
    }

    private static void notifyListener(ErrorListener paramErrorListener, ErrorResponse paramErrorResponse) {
        paramErrorListener.onErrorReported(paramErrorResponse, paramErrorResponse.getMessage());
    }

    /**
     * Posts one separate task per listener. Listeners added after this loop do not get this error.
     */
    private void dispatchError(ErrorResponse paramErrorResponse) {
        if (!this.backgroundMode) {
            for (ErrorListener errorListener : (LinkedBlockingQueue<ErrorListener>) this.listeners)
                DelayedRunner.post(() -> notifyListener(errorListener, paramErrorResponse));
            return;
        }
        // In background mode nothing is delivered now; the error waits for flushPendingErrors.
        queuePendingError(paramErrorResponse);
    }

    /**
     * The background-mode check happens when the posted task runs, not when the error was
     * reported.
     */
    private void dispatchAsync(ErrorResponse paramErrorResponse) {
        DelayedRunner.post(() -> dispatchError(paramErrorResponse));
    }

    @Override
    public void reportError(EnumRegistry.ErrorCode paramErrorCode) {
        // The game id comes from the lobby state at report time and may be null.
        handleErrorWithMessage(new ErrorResponse(paramErrorCode, GameApplication.getLobbyState(), ""), "");
    }

    @Override
    public void reportErrorMessage(EnumRegistry.ErrorCode paramErrorCode, String paramString) {
        EnumRegistry.GameId gameId = GameApplication.getLobbyState();
        ErrorResponse errorResponse = new ErrorResponse(paramErrorCode, gameId, paramString);
        handleErrorWithMessage(errorResponse, "");
    }

    @Override
    public void addListener(ErrorListener paramErrorListener) {
        this.listeners.add(paramErrorListener);
    }

    @Override
    public void removeListener(ErrorListener paramErrorListener) {
        this.listeners.remove(paramErrorListener);
    }

    /**
     * Builds the string through the sender with the ANDROID_UNHANDLED_EXCEPTION code, whatever the
     * caller is reporting, and with game id 0 when there is no lobby state.
     */
    public String buildErrorString(String paramString1, String paramString2) {
        long l;
        EnumRegistry.GameId gameId = GameApplication.getLobbyState();
        if (gameId != null) {
            l = gameId.getId();
        } else {
            l = 0L;
        }
        ErrorReportSender errorReportSender = this.sender;
        EnumRegistry.ErrorCode errorCode = EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION;
        return errorReportSender.buildErrorString(errorCode, l, paramString1, paramString2);
    }

    public void report(ErrorResponse paramErrorResponse) {
        handleErrorWithMessage(paramErrorResponse, "");
    }

    public void handleErrorWithMessage(ErrorResponse paramErrorResponse, String paramString) {
        // With no game id the id falls back to 0, as in buildErrorString.
        Logger.logWarning("[5] handleError(%s(%d), %s, %s)", paramErrorResponse.getErrorCode().name(), paramErrorResponse.getErrorCode().getCode(), paramErrorResponse.getGameId() != null ? paramErrorResponse.getGameId().name() : null, paramErrorResponse.getMessage());
        // Looked up for every code, but only used for codes other than the three checked first.
        ErrorsXml.ErrorEntry errorDefinition = AppHelper.buildMessage(paramErrorResponse.getErrorCode().getCode(), paramErrorResponse.getGameId(), paramErrorResponse.getMessage());
        EnumRegistry.ErrorCode errorCode = paramErrorResponse.getErrorCode();
        long l = paramErrorResponse.getGameId() != null ? paramErrorResponse.getGameId().getId() : 0L;
        // Unhandled exceptions are sent with the context parameters appended and are never shown
        // to listeners.
        if (errorCode.equals(EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION)) {
            this.sender.sendErrorWithParams(errorCode, l, paramErrorResponse.getMessage(), paramString);
        } else if (errorCode.equals(EnumRegistry.ErrorCode.SERVER_ERROR_INCORRECT_GAME_STATUS)) {
            // The suffix is written into the ErrorResponse itself, so the report sent here and the
            // listeners both see the extended message.
            paramErrorResponse.setMessage(paramErrorResponse.getMessage() + Analytics.getSuffix());
            this.sender.sendErrorReport(errorCode, l, paramErrorResponse.getMessage(), paramString);
            dispatchAsync(paramErrorResponse);
        } else if (errorCode.equals(EnumRegistry.ErrorCode.DEVEL)) {
            dispatchAsync(paramErrorResponse);
        } else if (errorDefinition != null) {
            if (errorDefinition.sendReport)
                this.sender.sendErrorReport(errorCode, l, paramErrorResponse.getMessage(), paramString);
            dispatchAsync(paramErrorResponse);
        } else {
            reportInvalidFileStructure(errorCode, l, paramErrorResponse, paramString);
        }
    }

    public void reportErrorWithSession(EnumRegistry.ErrorCode paramErrorCode, EnumRegistry.GameId paramGameId) {
        handleErrorWithMessage(new ErrorResponse(paramErrorCode, paramGameId, ""), "");
    }

    public void reportErrorWithDetails(EnumRegistry.ErrorCode paramErrorCode, String paramString1, String paramString2) {
        // The second string becomes the call stack of the sent report, not part of its message.
        handleErrorWithMessage(new ErrorResponse(paramErrorCode, GameApplication.getLobbyState(), paramString1), paramString2);
    }

    /**
     * Sends a prebuilt map under the unhandled-exception code, so the sender sets the aborted flag
     * on the request.
     */
    public void sendErrorMap(HashMap paramHashMap) {
        this.sender.sendReport(EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION, paramHashMap);
    }

    public void flushPendingErrors() {
        // The mode is checked before each queued error is removed, so switching back to background
        // mode keeps the remaining errors queued.
        while (true) {
            if (this.pendingErrors.size() <= 0)
                return;
            if (this.backgroundMode)
                return;
            ErrorResponse errorResponse = (ErrorResponse) this.pendingErrors.poll();
            // Unlike dispatchError, this calls each listener directly on the calling thread.
            for (ErrorListener errorListener : (LinkedBlockingQueue<ErrorListener>) this.listeners)
                errorListener.onErrorReported(errorResponse, errorResponse.getMessage());
        }
    }

    public void loadStoredErrors() {
        this.sender.loadErrorsFromFile();
    }

    public void setPlayerId(long paramLong) {
        // Read as uid by every report built after this call.
        this.sender.uid = paramLong;
    }

    public void setBackgroundMode(boolean paramBoolean) {
        this.backgroundMode = paramBoolean;
    }

    /**
     * Stores context for later reports. parameters is appended to the message only for unhandled
     * exceptions and in buildErrorString.
     */
    public void setErrorContext(long paramLong, String paramString1, String paramString2, String paramString3) {
        this.sender.cid = paramLong;
        this.sender.windows = paramString1;
        this.sender.card = paramString2;
        this.sender.parameters = paramString3;
    }
}
