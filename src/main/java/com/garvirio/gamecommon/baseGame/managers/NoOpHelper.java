/*
 * Provides a static method that does nothing and returns at once.
 */
package com.garvirio.gamecommon.baseGame.managers;

public abstract class NoOpHelper {
    public static void noOp() {
        return;
    }
}
