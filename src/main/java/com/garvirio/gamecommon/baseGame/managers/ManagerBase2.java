/*
 * Declares an abstract class with no members, so subclasses inherit nothing from it.
 */
package com.garvirio.gamecommon.baseGame.managers;

public abstract class ManagerBase2 {

}
