package app.mahjong.viewmodel;

/**
 * Board events sent to a listener. onTilesMatched receives both tiles of the pair.
 */
public interface BoardCallback
{
    void onTileSelected(MahjongTile tile, boolean selected);

    void onTilesMatched(MahjongTile first, MahjongTile second);

    void onTurnChanged(int turn);

    void onReset();

    void onGameOver();
}
