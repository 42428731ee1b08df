/*
 * Builds a WinCounter with the given placement and resources, then swaps in its own digit fraction
 * steps.
 */
package com.garvirio.casinoGame;

import app.galtevex.WinCounter;
import layout.IFont;
import render.RenderContext;
import app.sprite.RegionView;

public class BonusWheelActor extends WinCounter {

    public BonusWheelActor(float x, float y, float maxWidth, RegionView cacheName, IFont layout, RenderContext resourceLoader) {
        super(x, y, maxWidth, cacheName, layout, resourceLoader);
        // digitFractions is static, so this affects every WinCounter instance, not just this one.
        WinCounter.digitFractions = new float[]{0.34f, 0.67f, 1.0f};
    }

}
