/*
 * Animation that drives the bet picker's row opacity: each step writes the value into the control
 * through BetControl.setFade and redraws it, and the given callback runs when the animation ends.
 */
package com.garvirio.gamecommon.baseGame.controls;

import app.player.AnimationHelper;

class FadeAnimation extends AnimationHelper.ButtonSlideAnimation {
    final BetControl betControl;

    FadeAnimation(BetControl betControl, long duration, float from, float to, AnimationHelper.AnimationCallback onComplete) {
        super(duration, from, to, onComplete);
        this.betControl = betControl;
    }

    @Override
    protected void applyValue(float value) {
        BetControl.setFade(betControl, value);
        betControl.invalidate();
    }
}
