/*
 * Abstract class with only an empty public constructor and no members.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol;

public abstract class EditControlBase
{
    public EditControlBase()
    {
    }
}
