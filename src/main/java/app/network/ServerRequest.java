package app.network;

import errorreport.ErrorResponse;

import app.net.MessageBuffer;

/**
 * Base for server requests: holds user id, last-seen time, error response, state and listener;
 * subclasses parse incoming messages via dispatch.
 */
public abstract class ServerRequest {

    // Fallback used when no listener is set; every callback runs the interface's default behaviour.
    private static final ServerCommandListener defaultListener = new ServerCommandListener() {
    };
    private long lastSeen;
    protected long userId;
    private ErrorResponse errorResponse;

    protected int state;

    protected ServerCommandListener listener;

    public int getState() {
        return state;
    }

    public ServerCommandListener getListener() {
        // Never returns null, so callers can invoke callbacks without checking; passing null to
        // setListener restores the default.
        return listener == null ? defaultListener : listener;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public long getUserId() {
        return userId;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setListener(ServerCommandListener listener) {
        this.listener = listener;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    /**
     * Takes an int but the field is long, so ids beyond int range cannot be set here.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * The command code is kept in state, the code each request writes first.
     */
    public int getCommand() {
        return state;
    }

    /**
     * The request id is kept in userId, the value each request writes right after its code.
     */
    public long getRequestId() {
        return userId;
    }

    public void setRequestId(long requestId) {
        this.userId = requestId;
    }

    protected abstract void dispatch(MessageBuffer msg);

}
