/*
 * Empty abstract base class with no members to inherit.
 */
package com.garvirio.gamecommon.baseGame.managers;

public abstract class ManagerBase {}
