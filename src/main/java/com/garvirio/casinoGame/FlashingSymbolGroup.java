/*
 * Extends an animated button to blink between frames 53 and 54 while looping is on, and to swap to
 * another frame with a fade out, a fade in and a pause. While setBlinking or fadeOutThen is
 * running, the two sequences turn each other's looping flag on or off.
 */
package com.garvirio.casinoGame;

import app.galtevex.AnimatedButton;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.sprite.AnimatedRegion;

import render.RenderContext;

public class FlashingSymbolGroup extends AnimatedButton {
    FlashingSymbolGroup(float x, AnimatedRegion region, RenderContext assets) {
        super(x, region, assets);
        looping = false;
    }
    private static void runDelayed(Runnable r) {
        DelayedRunner.postDelayed(r, 200);
    }
    /**
     * Fades from 0 to 1 at the new frame over 115, then runs r after a further delay of 200.
     */
    private void fadeInThen(int idx, Runnable r) {
        setFrame(idx);
        AnimationHelper.FadeAnimation c = new AnimationHelper.FadeAnimation(this, 0, 1, 115);
        c.setOnEnd(() -> runDelayed(r));
        c.start();
    }
    public void fadeOutThen(int idx, Runnable r) {
        // Stops blinking first, so advanceFrame can't overwrite the frame set for the fade in.
        looping = false;
        AnimationHelper.FadeAnimation c = new AnimationHelper.FadeAnimation(this, 1, 0, 115);
        c.setOnEnd(() -> fadeInThen(idx, r));
        c.start();
    }
    public void setBlinking(boolean blink) {
        if(blink)
            setFrame(53);
        looping  = blink;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        setFrame(53);
    }
    @Override
    public void advanceFrame(float dt) {
        if(!looping) return;
        frameTime += dt;
        // Toggles once per call, even when dt covers several 0.02 intervals; the modulo keeps only
        // the remainder.
        int deltaFrame = (int)(frameTime / 0.02f);
        if(deltaFrame <= 0) return;
        frameTime = frameTime % 0.02f;
        // Even counter values show 53 and odd ones show 54, so frames alternate on each elapsed
        // interval.
        if(frame++ % 2 == 0) setFrame(53);
        else setFrame(54);
    }

}
