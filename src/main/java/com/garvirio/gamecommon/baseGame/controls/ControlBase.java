/*
 * Empty abstract class with no fields or methods.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class ControlBase {
}
