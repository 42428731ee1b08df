package com.garvirio.casinoGame;

import app.game.AbstractRound;

import app.util.Logger;

public class JbpjGameState extends AbstractRound {
    private char symbol;
    private long betValue;
    /**
     * Fixed at six slots; setCardSymbol throws for an index outside 0 to 5.
     */
    private char[] cardSymbols = new char[6];
    /**
     * Stays null until setWinLines is called.
     */
    private long[] winLines;
    private int holdState;
    private long winValue;
    private char stoppedCards;
    private boolean spinDone;
    private char holdMask;
    private boolean drawPending = false;

    public char getSymbol() {
        return symbol;
    }

    public long getBetValue() {
        return betValue;
    }

    /**
     * Returns the live array, so a caller's writes change this state.
     */
    public char[] getCardSymbols() {
        return cardSymbols;
    }

    public long[] getWinLines() {
        return winLines;
    }

    public int getHoldState() {
        return holdState;
    }

    public long getWinValue() {
        return winValue;
    }

    public char getStoppedCards() {
        return stoppedCards;
    }

    public boolean isSpinDone() {
        return spinDone;
    }

    /**
     * A char is unsigned, so any nonzero mask counts as held.
     */
    public boolean hasHoldMask() {
        return holdMask > 0;
    }

    public boolean isDrawPending() {
        return drawPending;
    }

    /** The won amount of the hand is not collected yet. */
    public boolean isWinPending() {
        return winValue > 0;
    }

    /** The cards held when the hand was dealt. */
    public char getDealtHand() {
        return holdMask;
    }

    /** The cards stopped (kept) now. */
    public char getCurrentHand() {
        return stoppedCards;
    }

    /** Auto play stops on a bonus hand. */
    public boolean isStopAutoOnWin() {
        return holdState == JokerPokerHands.JokerHandRank.BONUS.rank;
    }

    /**
     * Only the value 1 means done; every other value clears the flag.
     */
    public void setSpinDone(char spinDone) {
        this.spinDone = spinDone == 1;
    }

    public void setSymbol(char symbol) {
        this.symbol = symbol;
    }

    public void setBetValue(long betValue) {
        this.betValue = betValue;
    }

    /** The bet value under the name the video poker code uses (it carries the dealt cards, 6 bits each). */
    public long getBetAmount() {
        return betValue;
    }

    public void setBetAmount(long betAmount) {
        setBetValue(betAmount);
    }

    /** The won amount still to collect or gamble. */
    public long getCredit() {
        return getPendingAmount();
    }

    /** The hand's bet, as the table's status tells it. */
    public long getStake() {
        return getDrawIndex();
    }

    public long getBet() {
        return getStake();
    }

    public long getWin() {
        return getCredit();
    }

    public void setCardSymbol(char symbol, int index) {
        this.cardSymbols[index] = symbol;
    }

    public void setDrawPending(boolean drawPending) {
        this.drawPending = drawPending;
    }

    public void setWinLines(long[] winLines) {
        this.winLines = winLines;
    }

    public void setHoldState(int holdState) {
        this.holdState = holdState;
    }

    public void setWinValue(long winValue) {
        this.winValue = winValue;
    }

    public void setStoppedCards(char stoppedCards) {
        this.stoppedCards = stoppedCards;
        Logger.logVerbose("stoppped cards: %s", Integer.toBinaryString(stoppedCards));
    }

    /**
     * Also overwrites the stopped cards with the same mask.
     */
    public void setHoldMask(char holdMask) {
        this.holdMask = holdMask;
        setStoppedCards(holdMask);
    }

    @Override
    public void reset() {
        super.reset();

        // Only drawPending is cleared here; the other fields keep their values.
        drawPending = false;
    }
}
