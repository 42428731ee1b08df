package errorreport;

import app.countries.EnumRegistry;

/**
 * One reported error: its code, the game it happened in and the message that goes with it.
 */
public class ErrorResponse {

    private EnumRegistry.ErrorCode errorCode;
    private EnumRegistry.GameId gameId;
    private String message;
    private long tournamentId;

    public ErrorResponse() {
        this(EnumRegistry.ErrorCode.UNKNOWN, EnumRegistry.GameId.NONE, "");
    }

    public ErrorResponse(EnumRegistry.ErrorCode errorCode, EnumRegistry.GameId gameId, String message) {
        this.errorCode = errorCode;
        this.gameId = gameId;
        this.message = message;
    }

    public EnumRegistry.ErrorCode getErrorCode() {
        return errorCode;
    }

    public EnumRegistry.ErrorCode getCode() {
        return errorCode;
    }

    public EnumRegistry.GameId getGameId() {
        return gameId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The tournament the error is about; 0 when none. */
    public long getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(long tournamentId) {
        this.tournamentId = tournamentId;
    }
}
