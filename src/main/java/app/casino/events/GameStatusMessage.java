/*
 * Mutable carrier for one game-status result on top of an IdSuffixPair built from a long id and a
 * char suffix. Setters store the given reference directly, so the nested CardDrawData,
 * GameResultData and DrawResultData objects stay shared with whoever set them. Every field starts
 * null, and the boxed numeric types keep an unset value distinct from zero.
 */
package app.casino.events;

import app.settings.IdSuffixPair;

public final class GameStatusMessage extends IdSuffixPair {

    private Long balance;
    private Long payout;
    /**
     * Boxed, so unboxing it into an int before it is set throws NullPointerException.
     */
    private Integer statusCode;
    private CardDrawData prize;
    private GameResultData grid;
    private DrawResultData reelInfo;
    private Long sessionId;

    public GameStatusMessage(long id, char suffix) {
        super(id, suffix);
    }

    public final Integer getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(Integer arg) {
        statusCode = arg;
    }

    public final Long getBalance() {
        return balance;
    }

    public final void setBalance(Long arg) {
        balance = arg;
    }

    public final DrawResultData getReelInfo() {
        return reelInfo;
    }

    public final void setReelInfo(DrawResultData arg) {
        reelInfo = arg;
    }

    public final GameResultData getGrid() {
        return grid;
    }

    public final void setGrid(GameResultData arg) {
        grid = arg;
    }

    public final CardDrawData getPrize() {
        return prize;
    }

    public final void setPrize(CardDrawData arg) {
        prize = arg;
    }

    public final Long getSessionId() {
        return sessionId;
    }

    public final void setSessionId(Long arg) {
        sessionId = arg;
    }

    public final Long getPayout() {
        return payout;
    }

    public final void setPayout(Long arg) {
        payout = arg;
    }

}
