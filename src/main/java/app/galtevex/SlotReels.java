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

    /** The stop row, as JackBonusScreen names setTopSymbol. */
    public void setStopPosition(int top) {
        setTopSymbol(top);
    }

    /** Shows the given row at once, as JackBonusScreen names scrollToRow. */
    public void showPosition(int row) {
        scrollToRow(row);
    }

    /** Stops on the given row after the given number of rows, as JackBonusScreen names beginStop. */
    public void stopAt(int top, int offsetScrollRowCount) {
        beginStop(top, offsetScrollRowCount);
    }

    /** JackpotBonusScene's names: the row the column stops on, its strip, its x, the row shown at
     *  once, the stop row aligned, and the spin start, stop, bounce start and bounce end listeners. */
    public void setResultSymbol(int top) {
        setTopSymbol(top);
    }

    public void setStrip(char[] strip) {
        setSymbols(strip);
    }

    public void setPosX(float x) {
        setX(x);
    }

    public void showSymbol(int row) {
        scrollToRow(row);
    }

    public void showResult() {
        alignOffsets();
    }

    public void setStartCallback(SpinStartListener listener) {
        setSpinStartListener(listener);
    }

    public void setStopCallback(StopListener listener) {
        setStopListener(listener);
    }

    public void setShowCallback(JumpStartListener listener) {
        setJumpStartListener(listener);
    }

    public void setEndCallback(JumpEndListener listener) {
        setJumpEndListener(listener);
    }

    /** Stops the column where it stands (ReelView2 and its stop listener). */
    public void stop() {
        state = app.countries.EnumRegistry.AnimationState.NONE;
    }
}
