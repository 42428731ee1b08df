/*
 * Pairs a long value, passed to LongEntity, with a fixed enabled flag and an item list that starts
 * empty; getItems hands back that same list object.
 */
package app.mahjong.viewmodel;

import base.LongEntity;

import java.util.ArrayList;

public final class RoundSlot extends LongEntity
{
    private final boolean enabled;
    private ArrayList items;

    public RoundSlot(long value, boolean enabled)
    {
        super(value);
        this.enabled = enabled;
        this.items = new ArrayList();
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final ArrayList getItems()
    {
        return this.items;
    }
}
