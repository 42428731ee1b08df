/*
 * A draggable roulette chip sprite whose texture depends on its index; each tap is reported to an
 * optional, weakly held listener.
 */
package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.galtevex.DraggableSprite;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import render.RenderContext;

public class ChipView extends DraggableSprite {
    private int chipIndex;
    private WeakReference listener;

    public interface ChipSelectListener {
        void onChipSelected(int chipIndex);
    }

    public ChipView(float x, float y, float size, int chipIdx, RenderContext textureLoader) {
        // The texture path comes from the chip threshold at chipIdx, so an entry of 5 loads
        // images/rt_chip_5.png; chipIdx must index that array.
        super(x, y, size, size, GameResourceManager.getInstance().getCachedEntry("images/rt_chip_" + RouletteLayout.chipThresholds[chipIdx] + ".png"), textureLoader);
        this.chipIndex = chipIdx;
    }

    @Override
    protected void onTap(float x, float y) {
        super.onTap(x, y);
        // The weak reference lets the listener be collected; a cleared or unset reference skips
        // the callback.
        Reference weakReference = this.listener;
        if (weakReference != null && weakReference.get() != null) {
            ((ChipSelectListener) this.listener.get()).onChipSelected(this.chipIndex);
        }
    }

    public int getChipIndex() {
        return this.chipIndex;
    }

    public void setListener(ChipSelectListener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
