/*
 * Holds one round's spin data in public fields with setters: start and target amounts, wheel
 * count, segment values and counts, wheel element amounts, and stop indices. Each array setter
 * stores the reference it receives. stopIndices starts empty and wheelCount starts at zero until
 * set.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.game.AbstractRound;

public class SpinConfig
        extends AbstractRound {

    public long startAmount;

    public long targetAmount;

    public short wheelCount = 0;

    public long[] segmentValues;

    public long[] segmentCounts;

    public long[] wheelElements;

    public short[] stopIndices = new short[0];

    public void setStartAmount(long amount) {
        this.startAmount = amount;

    }
    public void setTargetAmount(long amount){
        targetAmount = amount;
    }

    public void setStopIndices(short[] stopIndices) {
        this.stopIndices = stopIndices;
    }

    public void setSegments(long[] segmentValues, long[] segmentCounts, long[] wheelElements) {
        this.segmentValues = segmentValues;
        this.segmentCounts = segmentCounts;
        this.wheelElements = wheelElements;
    }

    public void setWheelCount(short wheelCount) {
        this.wheelCount = wheelCount;
    }
}
