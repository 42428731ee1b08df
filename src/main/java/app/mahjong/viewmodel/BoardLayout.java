/*
 * Holds a board's fixed shape (columns, rows, depth, tile type count and tile count) along with
 * the two longs passed to LongPairEntity. It also keeps a list of placed entries that starts
 * empty.
 */
package app.mahjong.viewmodel;

import base.LongPairEntity;

import java.util.ArrayList;

public final class BoardLayout extends LongPairEntity
{
    private final short columns;
    private final short rows;
    private final short depth;
    private final short tileTypes;
    private final short tileCount;
    private ArrayList placed;

    public BoardLayout(long first, long second, short columns, short rows, short depth, short tileTypes, short tileCount)
    {
        super(first, second);
        this.columns = columns;
        this.rows = rows;
        this.depth = depth;
        this.tileTypes = tileTypes;
        this.tileCount = tileCount;
        this.placed = new ArrayList();
    }

    public final short getTileTypes()
    {
        return this.tileTypes;
    }

    public final short getRows()
    {
        return this.rows;
    }

    public final short getDepth()
    {
        return this.depth;
    }

    public final short getTileCount()
    {
        return this.tileCount;
    }

    /**
     * Returns the list object itself, not a new one, so entries a caller adds here show up in
     * every later getPlaced call, including the one in buildState.
     */
    public final ArrayList getPlaced()
    {
        return this.placed;
    }
}
