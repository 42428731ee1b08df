/*
 * Holds a static jagged table of multipliers, in rows of three, two and one.
 */
package com.garvirio.casinoGame;

/**
 * Game specific convenience class
 */
public abstract class MultiplierTable {
	public static final float[][] multipliers = {
        {1.72f, 3.38f, 5.92f},
        {1.70f, 4.22f},
        {1.68f}
	};
}
