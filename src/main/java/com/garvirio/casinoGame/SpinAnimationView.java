/*
 * Spin button whose face can swap frames through a fade out and fade in, or alternate between
 * frames 53 and 54 while spinning is enabled.
 */
package com.garvirio.casinoGame;

import app.galtevex.AnimatedButton;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.sprite.AnimatedRegion;
import render.RenderContext;

/**
 * Reusable button widget for the spin animation.
 */
public class SpinAnimationView
        extends AnimatedButton
{
    SpinAnimationView(float width, AnimatedRegion animatedRegion, RenderContext renderContext)
    {
        super(width, animatedRegion, renderContext);
        looping = false;
    }

    private static void runAfterDelay(Runnable callback)
    {
        DelayedRunner.postDelayed(callback, 200L);
    }

    private void animateInThenRun(final int newFrame, final Runnable callback)
    {
        setFrame(newFrame);
        AnimationHelper.FadeAnimator fadeAnimator = new AnimationHelper.FadeAnimator(this, 0.0f, 1.0f, 115L);
        fadeAnimator.setOnEnd(() -> runAfterDelay(callback));
        fadeAnimator.start();
    }

    /**
     * Turns looping off, fades out over 115, sets the frame, fades in over 115, then waits 200
     * before the callback, so the callback runs about 430 after this call.
     */
    public void spinTo(int frame, Runnable callback)
    {
        looping = false;
        AnimationHelper.FadeAnimator fadeAnimator = new AnimationHelper.FadeAnimator(this, 1.0f, 0.0f, 115L);
        fadeAnimator.setOnEnd(() -> animateInThenRun(frame, callback));
        fadeAnimator.start();
    }

    /**
     * Enabling jumps to frame 53 and lets advanceFrame alternate; disabling only stops the
     * alternation and leaves the current frame.
     */
    public void setSpinning(boolean enabled)
    {
        if (enabled)
        {
            setFrame(53);
        }
        looping = enabled;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setFrame(53);
    }

    /**
     * Time accumulates until it reaches 0.02, then the remainder is kept and the face toggles once
     * however many intervals passed, e.g. deltaTime 0.05 toggles once and leaves 0.01; the parity
     * of the inherited frame counter before its increment picks 53 or 54.
     */
    @Override
    public void advanceFrame(float deltaTime)
    {
        if (looping)
        {
            frameTime += deltaTime;
            int frames = (int) (frameTime / 0.02f);
            if (frames > 0)
            {
                frameTime = frameTime % 0.02f;
                // Alternate between the two auto-spin frames
                if ((frame++) % 2 == 0)
                {
                    setFrame(53);
                }
                else
                {
                    setFrame(54);
                }
            }
        }
    }
}
