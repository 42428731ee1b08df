/*
 * Reads a sprite tap as a bet choice, using a mask bitmap loaded from the app's files directory.
 * The tap is scaled into the mask's pixel grid, and that pixel's red value picks a BetArea, which
 * is passed to the subclass through onMaskColor. If the mask file is absent, or masking is turned
 * off, taps only get the base sprite behaviour.
 */
package com.garvirio.casinoGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.core.GameApplication;
import render.RenderContext;
import app.galtevex.DraggableSprite;
import app.sprite.FlippableRegion;

import java.io.File;

public abstract class MaskedColorSprite extends DraggableSprite {

    private Bitmap maskBitmap;
    private boolean maskEnabled = true;

    public MaskedColorSprite(float x, float y, float n, float n2, FlippableRegion region, String filePath, RenderContext renderContext) {
        super(x, y, n, n2, region, renderContext);
        File file = new File(GameApplication.getAppContext().getFilesDir(), filePath);
        if (file.exists()) {
            maskBitmap = BitmapFactory.decodeFile(file.getPath());
        }
    }

    @Override
    protected void onTap(float x, float y) {
        super.onTap(x, y);
        if (maskEnabled && maskBitmap != null) {
            // The tap position is scaled to mask pixels and clamped to the last column and row.
            // For example, a tap at x = 100 on a sprite 100 wide, with a 50-pixel mask, gives 50,
            // which becomes 49. The y ratio is flipped, so tap y counts from the bottom while
            // bitmap rows count from the top.
            int px = Math.min((int) (maskBitmap.getWidth() * (x / getWidth())), maskBitmap.getWidth() - 1);
            int py = Math.min((int) (maskBitmap.getHeight() * (1.0f - y / getHeight())), maskBitmap.getHeight() - 1);
            // The red channel of the mask pixel holds the bet area index
            int red = Color.red(maskBitmap.getPixel(px, py));
            // Red values outside the enum's range are ignored, so an unmapped colour triggers no
            // bet.
            if (red < RouletteLayout.BetArea.values().length) {
                onMaskColor(RouletteLayout.BetArea.values()[red]);
            }
        }
    }

    public void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
    }

    protected abstract void onMaskColor(RouletteLayout.BetArea betArea);
}
