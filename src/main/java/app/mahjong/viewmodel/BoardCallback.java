package app.mahjong.viewmodel;

/**
 * Board events sent to a listener. onPairMatched receives both tiles of the pair.
 */
public interface BoardCallback
{
    void onTileSelected(MahjongTileData tile, boolean selected);

    void onPairMatched(MahjongTileData first, MahjongTileData second);

    void onRemainingCountChanged(int count);

    void onNoMoves();

    void onNoSelectableTiles();
}
