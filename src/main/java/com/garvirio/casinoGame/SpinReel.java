/*
 * A three-row vertical reel built on SlotReels, with symbols drawn from a single sprite image.
 * spin and setupWideReel set their spin factors and then start the base spin. spinToStop turns a
 * requested stop duration into a target scroll offset on a whole-symbol boundary and switches the
 * reel into the SPIN_TO_STOP animation state.
 */
package com.garvirio.casinoGame;

import app.galtevex.SlotReels;
import app.countries.EnumRegistry;
import render.RenderContext;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

/**
 * Vertical spinning reel with spin start and spin-to-stop behaviour
 */
class SpinReel extends SlotReels {
    SpinReel(float yTop, float offsetX, int symbolWidth, char[] symbolSet,
            RenderContext imageLib) {
        super(yTop, offsetX, symbolSet, symbolWidth, 3, 53.25f / 3, (float) 3,
                imageLib);
        // Fraction of a symbol height that spinToStop adds as the stop overshoot.
        stopRatio = 0.16f;
    }

    /**
     * Uses a speed factor ten times that of spin.
     */
    public void setupWideReel() {
// symbol height times speed in symbols per second
        setSpinFactors(53.25f / 3 * 10.0f, 3.0f);
        super.spin();
    }

    public void spinToStop(int barIndex, float duration) {
        onBeforeStop();
        long currentOffset = scrollOffset % symbolHeight;
        long minOffset = ((((scrollOffset % symbolHeight) / symbolHeight) +
                (long) rowCount + (long) 2) * symbolHeight);
        // Whole symbols already travelled are dropped and only the phase within the current symbol
        // is kept, so the target is measured from there.
        scrollOffset = currentOffset;
        // Distance covered at spinSpeed over the duration, minus the time to cross rowCount+1
        // symbols plus the overshoot, and minus the final jump at jumpSpeed.
        long targetOffset = currentOffset + (long) (spinSpeed * (duration -
                (((rowCount + 1) * symbolHeight) + (symbolHeight * stopRatio)) / spinSpeed -
                ((symbolHeight * stopRatio) / jumpSpeed)));
        // The target is rounded up to the next symbol boundary. When the distance is too short, it
        // is at least rowCount+2 symbols: with symbolHeight 10 and rowCount 3, minOffset is 50 and
        // the target becomes 60.
        if (targetOffset > minOffset) {
            this.targetOffset = ((int) (targetOffset / symbolHeight) + 1) * symbolHeight;
        } else {
            this.targetOffset = ((int) (minOffset / symbolHeight) + 1) * symbolHeight;
        }
        setTopSymbol(barIndex);
        state = EnumRegistry.AnimationState.SPIN_TO_STOP;
    }

    @Override
    protected SymbolSprite createSymbol(char symbol) {
        return new ReelSymbol(this, symbol, imageSource);
    }

    @Override
    public void spin() {
// symbol height times speed in symbols per second
        setSpinFactors(53.25f / 3 * 1.0f, 3.0f);
        super.spin();
    }

    private static class ReelSymbol extends SymbolSprite {
        ReelSymbol(SpinReel reel, char symbol, RenderContext imageSource) {
            super(reel, GameResourceManager.getInstance()
                    .getImage("images/lc_symbols.png"), imageSource);
            setSymbol(symbol);
        }
    }
}
