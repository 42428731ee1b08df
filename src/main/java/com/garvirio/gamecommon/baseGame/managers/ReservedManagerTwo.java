/*
 * Declares a second abstract class with no members in this package.
 */
package com.garvirio.gamecommon.baseGame.managers;

public abstract class ReservedManagerTwo {}
