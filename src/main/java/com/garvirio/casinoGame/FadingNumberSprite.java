/*
 * Shows one frame of a spinning sprite as a number and can fade it away. A tween lowers alpha from
 * 1 toward 0 as it progresses, and hides the sprite when it completes. Every setVisible call ends
 * the tween and restores full alpha, so a finished fade leaves the sprite hidden but opaque.
 */
package com.garvirio.casinoGame;

import app.galtevex.TimedAction;
import render.RenderContext;
import sprites.SpinningSprite;
import app.sprite.AnimatedRegion;

/**
 * Number sprite that can fade out
 */
public class FadingNumberSprite extends SpinningSprite {

    // fade timer
    TimedAction.TweenAction fadeTimer;

    public FadingNumberSprite(float x, float y, float width, float height, AnimatedRegion texture, RenderContext context) {
        super(x, y, width, height, texture, context);

        setFrame(0);

        fadeTimer = new TimedAction.TweenAction(750) {
            @Override
            public void onComplete() {
                // disappear
                FadingNumberSprite.this.setVisible(false);
            }

            @Override
            public void onProgress(float progress) {
                FadingNumberSprite.this.setAlpha(1.0f - progress);
            }
        };
    }

    // when visible is set by parent or programatically, disable alpha fade off
    @Override
    public void setVisible(boolean visible) {
        fadeTimer.end();

        super.setVisible(visible);

        setAlpha(1.0f);
    }

    public void stopFade() {
        setAlpha(1.0f);
        // Starts the tween from full alpha, so a fade restarted midway begins opaque.
        fadeTimer.start();
    }

    public void setNumber(int n) {
        // Wraps the number into frames 0 to 36; for example, 40 shows frame 3.
        n %= 37;
        setFrame(n);
    }
}
