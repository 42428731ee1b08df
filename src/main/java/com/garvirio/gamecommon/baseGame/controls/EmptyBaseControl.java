/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.garvirio.gamecommon.baseGame.controls;

public abstract class EmptyBaseControl {
}
