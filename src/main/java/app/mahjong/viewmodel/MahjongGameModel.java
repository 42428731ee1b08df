/*
 * Holds the Mahjong game's mutable state on top of GameState: table info, board layout, current
 * round and cursor position, each set through setters. buildState turns that state into a
 * MahjongSceneData, reading the table's rate, limit and level, the board dimensions, the player,
 * placed and round-item lists, and the inherited message and flag. Each missing piece falls back
 * to zero or null, so buildState works before any setter has run.
 */
package app.mahjong.viewmodel;

import app.game.GameState;
import mahjong.MahjongSceneData;

import java.util.ArrayList;

public final class MahjongGameModel extends GameState
{
    private EvtaTraInfo table;
    private BoardLayout layout;
    private RoundSlot round;
    /**
     * The cursor position is kept only through its own getter and setter, and buildState does not
     * include it in the scene.
     */
    private int cursorRow;
    private int cursorColumn;
    /** The active player, and the tile counts of the board (history) and of the round (status). */
    private long activePlayer;
    private int historyTileCount;
    private int tileCount;

    /**
     * A null source gives a default, not an exception: a null table, or a null rate, limit or
     * level, gives 0. A null layout gives 0 for tileTypes, depth and rows. A null table, layout or
     * round gives a null list.
     */
    public final MahjongSceneData buildState()
    {
        EvtaTraInfo table = this.table;
        Short rate;
        short rateValue;
        // The assignment inside the condition unboxes the Short only when both the table and the
        // value are non-null; for example, rate 5 with limit null gives rateValue 5 and limitValue
        // 0.
        if(table != null && (rate = table.getRate()) != null)
            rateValue = rate;
        else
            rateValue = 0;

        table = this.table;
        Short limit;
        short limitValue;
        if(table != null && (limit = table.getLimit()) != null)
            limitValue = limit;
        else
            limitValue = 0;

        table = this.table;
        Short level;
        short levelValue;
        if(table != null && (level = table.getLevel()) != null)
            levelValue = level;
        else
            levelValue = 0;

        BoardLayout layout = this.layout;
        short tileTypes = layout != null ? layout.getTileTypes() : 0;
        layout = this.layout;
        short depth = layout != null ? layout.getDepth() : 0;
        layout = this.layout;
        short rows = layout != null ? layout.getRows() : 0;

        table = this.table;
        ArrayList players = table != null ? table.getPlayers() : null;
        layout = this.layout;
        ArrayList placed = layout != null ? layout.getPlaced() : null;
        RoundSlot round = this.round;
        ArrayList items = round != null ? round.getItems() : null;

        GameState.MessageType messageType = this.getMessage();
        // Play is on while the flag of a repeated start time holds (MahjongGame sets it).
        boolean active = this.isFlagged();
        // The six shorts share one type, so swapping any two of them still compiles; keep this
        // order in step with the MahjongSceneData parameters.
        return new MahjongSceneData(rateValue, limitValue, levelValue, tileTypes, depth, rows, players, placed, items, messageType, active);
    }

    public final EvtaTraInfo getTable()
    {
        return this.table;
    }

    public final RoundSlot getRound()
    {
        return this.round;
    }

    public final BoardLayout getLayout()
    {
        return this.layout;
    }

    public final int getCursorRow()
    {
        return this.cursorRow;
    }

    public final int getCursorColumn()
    {
        return this.cursorColumn;
    }

    public final void setTable(EvtaTraInfo table)
    {
        this.table = table;
    }

    public final void setRound(RoundSlot round)
    {
        this.round = round;
    }

    public final void setLayout(BoardLayout layout)
    {
        this.layout = layout;
    }

    public final void setCursorRow(int cursorRow)
    {
        this.cursorRow = cursorRow;
    }

    public final void setCursorColumn(int cursorColumn)
    {
        this.cursorColumn = cursorColumn;
    }

    public final void setActivePlayer(long activePlayer)
    {
        this.activePlayer = activePlayer;
    }

    public final void setHistoryTileCount(int historyTileCount)
    {
        this.historyTileCount = historyTileCount;
    }

    public final void setTileCount(int tileCount)
    {
        this.tileCount = tileCount;
    }
}
