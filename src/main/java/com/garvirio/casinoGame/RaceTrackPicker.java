/*
 * Shows the race-track picker image as a masked-colour sprite and passes each bet area resolved
 * from the mask on to a listener that is held only weakly.
 */
package com.garvirio.casinoGame;

import render.RenderContext;
import app.sprite.FlippableRegion;

import java.lang.ref.WeakReference;

public class RaceTrackPicker extends MaskedColorSprite {

    interface PickListener {
        void onPicked(RouletteLayout.BetArea betArea);
    }


    /**
     * Weak so the picker does not keep its listener alive; once that listener is collected, picks
     * are dropped without error.
     */
    private WeakReference pickListenerRef;

    public RaceTrackPicker(float x, float y, float width, float height, FlippableRegion cache, RenderContext resourceLoader) {
        super(x, y, width, height, cache, "images/rt_race_track_picker.png", resourceLoader);
    }

    @Override
    protected void onMaskColor(RouletteLayout.BetArea betArea) {
        // Covers both cases: no listener set yet, and a listener that has been collected.
        PickListener pickListener = pickListenerRef != null ? (PickListener) pickListenerRef.get() : null;
        if (pickListener != null) {
            pickListener.onPicked(betArea);
        }
    }


    public void setPickListener(PickListener pickListener) {
        pickListenerRef = new WeakReference<PickListener>(pickListener);
    }

}
