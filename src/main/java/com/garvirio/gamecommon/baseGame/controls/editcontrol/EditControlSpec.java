/*
 * Empty abstract class that declares no members.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol;

public abstract class EditControlSpec {}
