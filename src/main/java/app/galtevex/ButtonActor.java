package app.galtevex;

import sprites.SpinningSprite;

import input.PointerEvent;

import render.RenderContext;

import app.sprite.AnimatedRegion;

import scene.Stage;

/**
 * This class represents a simple clickable button.
 */
public class ButtonActor extends SpinningSprite {
    private boolean enabled = true;
    private ButtonListener listener;

    /**
     * Interface for listening to click events.
     */
    public static interface ButtonListener {
        void onClick(ButtonActor button);
    }

    public ButtonActor(float w, AnimatedRegion animation, RenderContext mesh) {
        super(0,0, animation, mesh);
        // Keeps the region's aspect ratio while the width is forced to w.
        float aspectRatio = getWidth() / getHeight();
        float h = w;
        setWidth(w);
        setHeight(h / aspectRatio);
    }

    @Override
    public boolean onTouched(PointerEvent event, float localX, float localY) {
        if (!enabled || !isVisible()) return false;
        // Release fires the click and restores frame 0; cancel only restores it; any other event
        // shows the pressed frame 1.
        if (event.isReleased()) {
            if (listener != null) {
                listener.onClick(this);
            }
            setCurrentFrame(0);
        } else if (event.isCancelled()) {
            setCurrentFrame(0);
        } else {
            setCurrentFrame(1);
        }
        // Consumes the event even without a listener.
        return true;
    }

    /**
     * Stop listening for click events.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Enables or disables the handling of touch events.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Receive click events from this button.
     */
    public void attachListener(Stage stage, ButtonListener listener) {
        this.listener = listener;
        // Touches reach this button only once it is registered with the stage.
        stage.registerTouchArea(this);
    }

    /** Places the button's centre (JackpotBonusScene's name for placeAt). */
    public void setCenter(float x, float y) {
        placeAt(x, y);
    }

    public void placeAt(float x, float y) {
        setX(x);
        setY(y);
    }
}
