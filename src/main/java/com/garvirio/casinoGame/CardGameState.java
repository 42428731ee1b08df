/*
 * Holds the state of one card round as its setters receive it: six card slots, per-card values,
 * bonus and finished flags, stop masks, a status code and a timestamp. The getters return the
 * stored fields and arrays directly, so callers share the same card array rather than a copy. The
 * stop flags and the stopped-card mask move together, because setting the flags also sets the mask
 * and logs it. The reset override clears only the finished flag on top of what the base round
 * resets.
 */
package com.garvirio.casinoGame;

import app.game.AbstractRound;

import app.util.Logger;

public class CardGameState extends AbstractRound {
    private int drawCount;
    private char[] cards;
    private long[] cardValues;
    private boolean isBonus;
    private boolean isFinished;
    private long roundId;
    private char stopFlags;
    private char statusCode;
    private long timestamp;
    private char stoppedCards;

    public CardGameState() {
        // Fixed at six entries, and setCard writes into it directly, so only indexes 0 to 5 are
        // valid; any other index throws.
        this.cards = new char[6];
        this.isFinished = false;
    }

    public char getStatusCode() {
        return this.statusCode;
    }

    public long getRoundId2() {
        // Returns the inherited game code, not the roundId field.
        return this.gameCode;
    }

    /** The round's win, which the celebrations show. */
    public long getRoundKey() {
        return getPendingAmount();
    }

    /** The first draw's cards, six bits a card, as setRoundId keeps them. */
    public long getDrawnCards() {
        return this.roundId;
    }

    public char[] getCards() {
        return this.cards;
    }

    public long[] getCardValues() {
        return this.cardValues;
    }

    public int getDrawCount() {
        return this.drawCount;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public char getStoppedCards() {
        return this.stoppedCards;
    }

    public boolean isBonus() {
        return this.isBonus;
    }

    public boolean hasStopped() {
        // A char is unsigned, so any nonzero flag value counts as stopped.
        return this.stopFlags > 0;
    }

    public boolean isFinished3() {
        return this.isFinished;
    }

    public void setBonus(char bonus) {
        // Only the value 1 enables the bonus; 0, 2 or any other code leaves it false.
        this.isBonus = bonus == 1;
    }

    public void setStatusCode(char code) {
        this.statusCode = code;
    }

    public void setRoundId(long roundId) {
        this.roundId = roundId;
    }

    public void setCard(char card, int index) {
        this.cards[index] = card;
    }

    public void setFinished3(boolean finished) {
        this.isFinished = finished;
    }

    public void setCardValues(long[] cardValues) {
        this.cardValues = cardValues;
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStoppedCards(char mask) {
        this.stoppedCards = mask;
        // Logs the mask in binary, so a mask of 5 is logged as 101.
        Logger.logVerbose("stoppped cards: %s", Integer.toBinaryString(mask));
    }

    public void setStopFlags(char flags) {
        this.stopFlags = flags;
        // Copies the same value into the stopped-card mask, so the two fields agree right after
        // this call and the log records it.
        this.setStoppedCards(this.stopFlags);
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared after the base reset so that a new round starts unfinished; this override leaves
        // the cards, values and masks as they were.
        this.isFinished = false;
    }
}
