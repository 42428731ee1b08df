/*
 * An empty abstract class; it declares no fields, constructors or methods.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class EmptyControlBaseB {
}
