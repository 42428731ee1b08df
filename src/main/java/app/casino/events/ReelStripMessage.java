/*
 * Carries two sets of reels as char[][] plus a short[][] table, on top of a LongRange built from
 * two longs. The arrays are stored and returned by reference, and no check ties their dimensions
 * together.
 */
package app.casino.events;

import app.settings.LongRange;

public final class ReelStripMessage extends LongRange {

    private char[][] secondaryReels;
    private char[][] primaryReels;
    private short[][] weights;

    public ReelStripMessage(long first, long second) {
        super(first, second);
    }

    public final char[][] getSecondaryReels() {
        return secondaryReels;
    }

    public final void setSecondaryReels(char[][] arg) {
        secondaryReels = arg;
    }

    public final char[][] getPrimaryReels() {
        return primaryReels;
    }

    public final void setPrimaryReels(char[][] arg) {
        primaryReels = arg;
    }

    public final short[][] getWeights() {
        return weights;
    }

    public final void setWeights(short[][] arg) {
        weights = arg;
    }

}
