/*
 * Single-method callback interface whose run takes no arguments and returns nothing.
 */
package com.garvirio.gamecommon.baseGame.managers;

public interface ActionCallback {
    void run();
}
