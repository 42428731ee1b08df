/*
 * An empty abstract class with no members for subclasses to inherit.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class EmptyControlBaseA {
}
