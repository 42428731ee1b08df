/*
 * Button that switches between an idle face (frame 55) and an active face (activeValue) by fading
 * out and back in, with an inner image sprite that can be shown while active. show() and hide()
 * each chain two fades of length 115 and flip selected only when the second fade ends, then tell
 * the listener. Touches report taps to the listener before normal button handling. onCreate must
 * run before reset, hide or setDisplayEnabled, because it creates the inner image sprite.
 */
package com.garvirio.casinoGame;

import app.galtevex.AnimatedButton;
import input.TouchEvent;
import app.player.AnimationHelper;
import app.sprite.AnimatedRegion;
import app.sprite.FlippableRegion;
import render.RenderContext;
import sprites.ImageSprite;

/**
 * Simple toggle button with show/hide animation support.
 */
public class ToggleButtonView
        extends AnimatedButton
{
    /**
     * Holds the FlippableRegion argument, not the AnimatedRegion passed to super, and sizes the
     * inner image.
     */
    FlippableRegion image;
    /**
     * The last started fade; isAnimating reads it and clearListener drops it.
     */
    AnimationHelper.FadeAnimator transitionAnimator;
    private boolean selected;
    private ToggleButtonListener listener;
    private int activeValue;
    private int buttonId;
    private ImageSprite innerDisplay;

    ToggleButtonView(int buttonId, float x, AnimatedRegion image, FlippableRegion video, RenderContext renderContext)
    {
        super(x, image, renderContext);
        this.buttonId = buttonId;
        this.image = video;
    }

    /**
     * Last step of hide: selected turns false before onHidden, so the listener sees the new state.
     */
    private void notifyHidden()
    {
        selected = false;
        if (listener != null)
        {
            listener.onHidden(this);
        }
    }
    
    private void startHideAnimation()
    {
        setFrame(55);
        transitionAnimator = new AnimationHelper.FadeAnimator(this, 0.0f, 1.0f, 115L);
        transitionAnimator.setOnEnd(() -> notifyHidden());
        transitionAnimator.start();
    }

    private void notifyShown()
    {
        selected = true;
        if (listener != null)
        {
            listener.onShown(this);
        }
    }

    /**
     * Second half of show: switch to the active frame, fade in, then mark selected.
     */
    private void startShowAnimation()
    {
        setFrame(activeValue);
        transitionAnimator = new AnimationHelper.FadeAnimator(this, 0.0f, 1.0f, 115L);
        transitionAnimator.setOnEnd(() -> notifyShown());
        transitionAnimator.start();
    }

    @Override
    public void clearListener()
    {
        super.clearListener();
        listener = null;
        transitionAnimator = null;
    }

    public int getButtonId()
    {
        return buttonId;
    }

    /**
     * selected changes only when a transition ends, so this is how callers can tell a switch is
     * under way.
     */
    public boolean isAnimating()
    {
        return transitionAnimator != null && transitionAnimator.isRunning();
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Snaps to the idle state with no fade and no listener callback.
     */
    public void reset()
    {
        selected = false;
        setFrame(55);
        innerDisplay.setVisible(false);
    }

    public void setActiveValue(int value)
    {
        activeValue = value;
    }

    public void setListener(ToggleButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * The inner image hides at once; the fade to the idle frame runs only when selected.
     */
    public void hide()
    {
        innerDisplay.setVisible(false);
        if (selected)
        {
            transitionAnimator = new AnimationHelper.FadeAnimator(this, 1.0f, 0.0f, 115L);
            transitionAnimator.setOnEnd(() -> startHideAnimation());
            transitionAnimator.start();
        }
    }

    /**
     * Does nothing when already selected; otherwise onShowRequested fires before any fade starts.
     */
    public void show()
    {
        if (!selected)
        {
            if (listener != null)
            {
                listener.onShowRequested(this);
            }
            transitionAnimator = new AnimationHelper.FadeAnimator(this, 1.0f, 0.0f, 115L);
            transitionAnimator.setOnEnd(() -> startShowAnimation());
            transitionAnimator.start();
        }
    }

    /**
     * Ignored unless selected, so the inner image is not shown on an idle button.
     */
    public void setDisplayEnabled(boolean enabled)
    {
        if (selected)
        {
            innerDisplay.setVisible(enabled);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setFrame(55);
        // The inner image takes the button width and the image's aspect ratio and is centred at
        // 0.8 of its height, e.g. a 200 by 100 image on width 80 gives height 40 and centre y 32.
        float aspectRatio = image.getWidth() / image.getHeight();
        float objectHeight = width / aspectRatio;
        innerDisplay = new ImageSprite(width * 0.5f, objectHeight * 0.3f + objectHeight * 0.5f, width, objectHeight, image, getRenderContext());
        addChild(innerDisplay);
        innerDisplay.setVisible(false);
    }

    @Override
    public boolean onTouch(TouchEvent event, float x, float y)
    {
        // Taps are reported before base handling, and the base class's result is returned.
        if (listener != null && event.isTap())
        {
            listener.onTouched(this);
        }
        return super.onTouch(event, x, y);
    }

    public interface ToggleButtonListener
    {
        void onHidden(ToggleButtonView toggleButtonView);

        void onShown(ToggleButtonView toggleButtonView);

        void onTouched(ToggleButtonView toggleButtonView);

        void onShowRequested(ToggleButtonView toggleButtonView);
    }
}
