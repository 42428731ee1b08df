/*
 * Drives one reel column that can draw from two symbol strips, the current one and a next one,
 * with nextStripActive choosing which strip feeds the visible sprites. The spin helpers set the
 * three mode flags together and pick normal (24, 1.5) or faster (36, 2.25) spin factors. Some of
 * them call spin() and then schedule the stop with beginStop; the prepare helpers only schedule
 * the stop.
 */
package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.galtevex.SlotReels;

import render.RenderContext;

class ReelView extends SlotReels {

    /**
     * These three flags are changed only together, by the spin and strip methods below; after any
     * of them, at most one of bonusActive and resultMode is true.
     */
    private boolean bonusActive;
    private boolean resultMode;
    private char[] nextSymbols;
    private boolean nextStripActive;
    private char[] currentSymbols;

    private static class SymbolView extends SlotReels.SymbolSprite {

        /**
         * Every sprite uses the shared symbol sheet, and the symbol char itself is used as the
         * frame index.
         */
        SymbolView(ReelView reelView, char c, RenderContext renderContext) {
            super(reelView, GameResourceManager.getInstance().loadImage("images/jbut_symbols.png"), renderContext);
            this.symbol = c;
            setFrame(symbol);
        }
    }

    ReelView(float x, float y, int i, char[] cArr, char[] cArr2, RenderContext renderContext) {
        // cArr becomes the base strip, and 24 and 1.5 are the same spin factors that
        // prepareNormalSpin later restores.
        super(x, y, cArr, i, 3, 24.0f, 1.5f, renderContext);
        this.currentSymbols = cArr;
        this.nextSymbols = cArr2;
        this.stopRatio = 0.16f;
        this.nextStripActive = false;
        this.resultMode = false;
        this.bonusActive = false;
    }

    @Override
    protected SymbolSprite createSymbol(char c) {
        return new SymbolView(this, c, this.imageSource);
    }

    @Override
    protected void shiftSymbols(int i) {
        // Fills each sprite with the symbols just before offset i on the active strip, wrapping
        // around the end; for a 28-symbol strip with rowCount 3 and i 5, sprites 0, 1, 2 get
        // indices 2, 3, 4 ((28 - 3 + 5) % 28 = 2).
        int i2 = 0;
        char symbol;
        if (this.nextStripActive) {
            while (i2 < this.blankSprites.length) {
                symbol = this.nextSymbols[((this.nextSymbols.length - (this.rowCount - i2)) + i) % this.nextSymbols.length];
                this.blankSprites[i2].setSymbol(symbol);
                i2++;
            }
            return;
        }
        while (i2 < this.blankSprites.length) {
            symbol = this.currentSymbols[((this.currentSymbols.length - (this.rowCount - i2)) + i) % this.currentSymbols.length];
            this.blankSprites[i2].setSymbol(symbol);
            i2++;
        }
    }

    public boolean isNextStripActive() {
        return this.nextStripActive;
    }

    public boolean isBonusActive() {
        return this.bonusActive;
    }

    public boolean isResultMode() {
        return this.resultMode;
    }

    public void setNextSymbols(char[] cArr) {
        this.nextSymbols = cArr;
    }

    public void setNextStripActive(boolean z) {
        this.nextStripActive = z;
    }

    /**
     * This only swaps the array that shiftSymbols reads; the base strip changes when
     * showCurrentStrip or showNextStrip call setSymbols.
     */
    public void setSymbols2(char[] cArr) {
        this.currentSymbols = cArr;
    }

    public void startBonusSpin(int i, int i2) {
        this.nextStripActive = true;
        this.resultMode = false;
        this.bonusActive = true;
        // These factors are 1.5 times the normal ones, and spin() runs before beginStop(i, i2),
        // unlike in prepareBonusSpin.
        setSpinFactors(36.0f, 2.25f);
        spin();
        beginStop(i, i2);
    }

    public void startResultSpin(int i, int ib) {
        this.nextStripActive = false;
        this.resultMode = true;
        this.bonusActive = false;
        setSpinFactors(36.0f, 2.25f);
        spin();
        beginStop(i, ib);
    }

    public void showNextStrip() {
        this.nextStripActive = true;
        this.resultMode = false;
        this.bonusActive = false;
        // Giving the chosen strip to the base class before spinning means the base strip and
        // shiftSymbols read the same array.
        setSymbols(this.nextSymbols);
        spin();
    }

    public void showCurrentStrip() {
        this.nextStripActive = false;
        this.resultMode = false;
        this.bonusActive = false;
        setSymbols(this.currentSymbols);
        spin();
    }


    /**
     * Uses the same flags and factors as a bonus spin, but leaves bonusActive false and calls no
     * spin(); only the stop is scheduled.
     */
    public void prepareBonusSpin(int i, int i2) {
        this.nextStripActive = true;
        this.resultMode = false;
        this.bonusActive = false;
        setSpinFactors(36.0f, 2.25f);
        beginStop(i, i2);
    }

    public void prepareNormalSpin(int i, int i2) {
        this.nextStripActive = false;
        this.resultMode = false;
        this.bonusActive = false;
        setSpinFactors(24.0f, 1.5f);
        beginStop(i, i2);
    }

    @Override
    public void reset() {
        // After the base reset, fireStop reports the reel as stopped.
        super.reset();
        fireStop();
    }
}
