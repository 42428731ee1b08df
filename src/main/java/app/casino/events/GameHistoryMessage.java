/*
 * Holds one game-history record as mutable properties on top of a RangeBase built from two longs.
 * Each getter returns exactly the reference its setter last stored, and nothing is copied, so
 * arrays and lists passed in stay shared with the caller. All fields start null until set.
 */
package app.casino.events;

import app.settings.RangeBase;

import java.util.ArrayList;

public final class GameHistoryMessage extends RangeBase {

    /**
     * Raw lists, so the element type is not checked and readers must cast each element themselves.
     */
    private ArrayList spinLog;
    private ArrayList winLines;
    private char[] reels;
    private char[] stops;
    /**
     * Boxed types mean an unset field reads as null, not zero or false; unboxing one before it is
     * set throws NullPointerException.
     */
    private Boolean bonus;
    private Long gameId;
    private Long jackpot;
    private Short betIndex;
    private Short lineCount;

    public GameHistoryMessage(long first, long second) {
        super(first, second);
    }

    public final Long getJackpot() {
        return jackpot;
    }

    public final void setJackpot(Long arg) {
        jackpot = arg;
    }

    public final Short getBetIndex() {
        return betIndex;
    }

    public final void setBetIndex(Short arg) {
        betIndex = arg;
    }

    public final Short getLineCount() {
        return lineCount;
    }

    public final void setLineCount(Short arg) {
        lineCount = arg;
    }

    public final char[] getStops() {
        return stops;
    }

    public final void setStops(char[] arg) {
        stops = arg;
    }

    public final Boolean getBonus() {
        return bonus;
    }

    public final void setBonus(Boolean arg) {
        bonus = arg;
    }

    public final Long getGameId() {
        return gameId;
    }

    public final void setGameId(Long arg) {
        gameId = arg;
    }

    public final char[] getReels() {
        return reels;
    }

    public final void setReels(char[] arg) {
        reels = arg;
    }

    public final ArrayList getSpinLog() {
        return spinLog;
    }

    public final void setSpinLog(ArrayList arg) {
        spinLog = arg;
    }

    public final ArrayList getWinLines() {
        return winLines;
    }

    public final void setWinLines(ArrayList arg) {
        winLines = arg;
    }

}
