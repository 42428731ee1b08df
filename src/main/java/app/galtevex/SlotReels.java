package app.galtevex;

import render.RenderContext;

/**
 * The reel column the casino screens build on: a GameScene of symbol sprites that spins, stops on
 * a row and bounces back. Its screens name the building of the column buildReel, build and, in
 * GameScene, onCreate: attaching the reel runs them in that order, each subclass adding to it.
 */
public abstract class SlotReels extends GameScene {

    public SlotReels(float width, float measureHeight, char[] props, int visibleRows, int rowCount, float spinSpeedRate, float jumpSpeedRate, RenderContext img) {
        super(width, measureHeight, props, visibleRows, rowCount, spinSpeedRate, jumpSpeedRate, img);
    }

    /** The reel's place on its board, given as visibleRows. */
    public int getIndex() {
        return visibleRows;
    }

    public int getColumn() {
        return visibleRows;
    }

    public void setRowsDimmed(boolean... states) {
        setShadeStates(states);
    }

    public void highlightRows(boolean... states) {
        setShadeStates(states);
    }

    public void setDimmed(boolean dimmed) {
        setShadesVisible(dimmed);
    }

    @Override
    public void onCreate() {
        buildReel();
    }

    public void buildReel() {
        build();
    }

    public void build() {
        super.onCreate();
    }
}
