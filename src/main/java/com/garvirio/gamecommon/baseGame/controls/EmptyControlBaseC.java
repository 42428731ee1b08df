/*
 * An abstract class with an empty body and nothing to inherit.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class EmptyControlBaseC {
}
