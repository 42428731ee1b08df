/*
 * A card-style toggle button that flips between a back frame and its own face frame with two
 * chained tweens, reporting each stage to a single ToggleListener. select and deselect run a tween
 * from 1 to 0, switch the frame, run a tween from 0 to 1, and only then change selected and
 * notify. onCreate must run before reset, deselect or setIndicatorVisible, because it creates the
 * indicator sprite. dispose cancels any running tween and drops the listener.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;

import android.animation.Animator;

import app.galtevex.AnimatedButton;
import app.player.AnimationHelper;
import app.sprite.AnimatedRegion;
import app.sprite.FlippableRegion;

import render.RenderContext;

import input.TouchEvent;

public class ToggleButton extends AnimatedButton {
    AnimationHelper.Tween animation;
    FlippableRegion iconImage;
    private ToggleListener listener3;
    private int targetLevel;
    private int index = 0;
    private ImageSprite indicator = null;
    private boolean selected = false;

    public interface ToggleListener {
        void onDeselected(ToggleButton toggleButton);

        void onSelected(ToggleButton toggleButton);

        void onSelecting(ToggleButton toggleButton);

        void onTouched(ToggleButton toggleButton);
    }

    ToggleButton(int index, float levelWidth, AnimatedRegion background, FlippableRegion indicatorImage, RenderContext textureManager) {
        super(levelWidth, background, textureManager);
        this.index = index;
        this.iconImage = indicatorImage;
    }

    /**
     * Runs when the second deselect tween ends, so selected stays true for the whole flip.
     */
    private void onDeselectDone() {
        this.selected = false;
        ToggleListener toggleListener = this.listener3;
        if (toggleListener != null) {
            toggleListener.onDeselected(this);
        }
    }

    private void animateDeselect() {
        setLevel(55);
        this.animation = new AnimationHelper.Tween(this, 0.0f, 1.0f, 115L);
        this.animation.setOnEnd(new Runnable() {
            @Override
            public void run() {
                ToggleButton.this.onDeselectDone();
            }
        });
        this.animation.start();
    }

    private void onSelectDone() {
        this.selected = true;
        ToggleListener toggleListener = this.listener3;
        if (toggleListener != null) {
            toggleListener.onSelected(this);
        }
    }

    /**
     * Switches to the face frame set by setCard at the midpoint of the flip; onSelected comes only
     * when the second tween ends.
     */
    private void animateSelect() {
        setLevel(this.targetLevel);
        this.animation = new AnimationHelper.Tween(this, 0.0f, 1.0f, 115L);
        this.animation.setOnEnd(new Runnable() {
            @Override
            public void run() {
                ToggleButton.this.onSelectDone();
            }
        });
        this.animation.start();
    }

    @Override
    public void dispose() {
        // Listeners are removed before cancel because Android's Animator.cancel also fires end
        // notifications. If the end callback is registered as a listener, it would otherwise start
        // the next flip stage on a disposed button.
        Animator running = this.animation;
        if (running != null) {
            running.removeAllListeners();
            running.cancel();
        }
        super.dispose();
        this.listener3 = null;
        this.animation = null;
    }

    public int getIndex() {
        return this.index;
    }

    // the level is the frame shown: 55 is the card's back, a card's own level its face
    private void setLevel(int level) {
        setFrame(level);
    }

    /**
     * Lets callers avoid starting a new flip while one runs, since selected changes only when a
     * flip finishes.
     */
    public boolean isAnimating() {
        Animator animator = this.animation;
        return animator != null && animator.isRunning();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Jumps straight to the back frame with no tween or callback.
     */
    public void reset() {
        this.selected = false;
        setLevel(55);
        this.indicator.setVisible(false);
    }

    /**
     * Only stores the face frame; it is shown on the next select.
     */
    public void setCard(int targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setListener(ToggleListener listener) {
        this.listener3 = listener;
    }

    /**
     * The indicator hides at once even when not selected; the flip runs only when selected is
     * true.
     */
    public void deselect() {
        this.indicator.setVisible(false);
        if (this.selected) {
            this.animation = new AnimationHelper.Tween(this, 1.0f, 0.0f, 115L);
            this.animation.setOnEnd(new Runnable() {
                @Override
                public void run() {
                    ToggleButton.this.animateDeselect();
                }
            });
            this.animation.start();
        }
    }

    /**
     * onSelecting fires before any animation; a select while already selected does nothing.
     */
    public void select() {
        if (!this.selected) {
            ToggleListener toggleListener = this.listener3;
            if (toggleListener != null) {
                toggleListener.onSelecting(this);
            }
            this.animation = new AnimationHelper.Tween(this, 1.0f, 0.0f, 115L);
            this.animation.setOnEnd(new Runnable() {
                @Override
                public void run() {
                    ToggleButton.this.animateSelect();
                }
            });
            this.animation.start();
        }
    }

    public void setIndicatorVisible(boolean visible) {
        // Ignored while not selected, so the indicator only shows on a selected card.
        if (this.selected) {
            this.indicator.setVisible(visible);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setLevel(55);
        FlippableRegion reg = this.iconImage;
        // the indicator is as wide as the button and keeps the image's aspect ratio
        float iconHeight = width / (reg.getWidth() / reg.getHeight());
        this.indicator = new ImageSprite(0.5f * width, (0.3f * iconHeight) + (0.5f * iconHeight), width, iconHeight, this.iconImage, getRenderContext());
        addChild(this.indicator);
        this.indicator.setVisible(false);
    }

    @Override
    public boolean onTouch(TouchEvent event, float tx, float ty) {
        ToggleListener toggleListener = this.listener3;
        // onTouched fires only on a press; the event always goes on to the parent handler, whose
        // result is returned.
        if (toggleListener != null && event.isPressed()) {
            this.listener3.onTouched(this);
        }
        return super.onTouch(event, tx, ty);
    }
}
