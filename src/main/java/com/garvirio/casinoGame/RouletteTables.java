/*
 * Holds two public static three-entry arrays, rowCounts and symbols; symbols can be reassigned.
 */
package com.garvirio.casinoGame;

public abstract class RouletteTables
{
    public static final int[] rowCounts = new int[] {3, 2, 3};
    public static char[] symbols = new char[] {0, 0, 0};
}
