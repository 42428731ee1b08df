package app.galtevex;

import sprites.SpinningSprite;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.player.AnimationHelper;

import render.RenderContext;

import app.sprite.AnimatedRegion;

/**
 * A button sprite that flips between frames and can be moved and faded with animations.
 */
public class AnimatedButton extends SpinningSprite {
    /**
     * True if the button should flipbook between the first two frames.
     */
    protected boolean looping = true;

    /**
     * Counter of the frames shown while looping.
     */
    protected int frame = 0;

    /**
     * The total time elapsed displaying this frame.
     */
    protected float frameTime = 0;

    /**
     * Interface for listening to animation events.
     */
    public static interface AnimationListener {
        /**
         * Called when this button is finished fading out.
         */
        void onFadeOut(AnimatedButton button);

        /**
         * Called when this button is finished flying from one location to another.
         */
        void onMoveEnd(AnimatedButton button);

        /**
         * Called when finished flipping between two states, immediately before moving.
         */
        void onPreMove(AnimatedButton button);
    }

    private AnimationListener listener;
    private float startX, startY;
    private float targetX, targetY;

    public AnimatedButton(float w, AnimatedRegion animation, RenderContext mesh) {
        super(0,0, animation, mesh);
        // Keep the region's aspect ratio.
        float aspectRatio = getWidth() / getHeight();
        float h = w;
        setWidth(w);
        setHeight(h / aspectRatio);
        setScaleCenter(0.5f, 0.5f); // Scale from center of sprite.
    }

    /**
     * Shows frame after the fade, then runs a 200 ms sequence before the final move, which uses
     * fade and reports onMoveEnd.
     */
    private void playThenMove(char frame, float x, float y) {
        showFrame(frame);
        AnimationHelper.FloatAnimator ape = new AnimationHelper.FloatAnimator(this, 0.0f, -1.0f, 200);
        ape.setEndListener(() -> finishMove(x, y));
        ape.start();
    }

    /**
     * Applies the animated scale value.
     */
    private void applyScale(ValueAnimator a) {
        setScale(((float) a.getAnimatedValue()));
    }

    /**
     * Moves the button along the animated path.
     */
    private void onMoveUpdate(boolean isFade, ValueAnimator a) {
        float percent = (float)a.getAnimatedValue();
        // Linear interpolation; e.g. start 0, target 100, percent 0.25 gives 25.
        float x = startX + ((targetX - startX) * percent);
        float y = startY + ((targetY - startY) * percent);
        placeAt(x, y);
        // Optionally fade towards 0.2 while moving.
        if (isFade) {
            // Alpha goes from 1.0 at the start to 0.2 at the end; it is not restored afterwards.
            setAlpha(1.0f +  (-0.8f * percent));
        }
    }

    private void finishMove(float x, float y) {
        // onPreMove is called before the move animation begins.
        if (listener != null) listener.onPreMove(this);
        animateMove(x, y, true, true);
    }
    
    /**
     * Animate this button to the specified location.
     */
    public void moveTo(float targetX, float targetY, boolean fade) {
        animateMove(targetX, targetY, fade, false);
    }


    /**
     * Animate this button to the specified location.
     */
    public void animateMove(float targetX, float targetY, boolean isFade, boolean isPlay) {
        // Start is taken from the current position, so a move started mid-move continues from
        // where the button is now.
        startX = getX();
        startY = getY();
        this.targetX = targetX;
        this.targetY = targetY;
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(0.0f, 1.0f);
        animator.setDuration(250L);
        // A null interpolator makes the animator run linearly.
        animator.setInterpolator(null);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only moves started from the fade-out sequence report onMoveEnd; plain moveTo
                // never does.
                if (isPlay && listener != null) listener.onMoveEnd(AnimatedButton.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animator.addUpdateListener((a) -> onMoveUpdate(isFade, a));
        animator.start();
    }

    public void clearListener() {
        listener = null;
    }

    /** Lets go of the button's listener (JackpotBonusScene, when the scene is disposed). */
    public void release() {
        clearListener();
    }

    /** The button's scale (JackpotBonusScene's small history cards). */
    public void setScaleFactor(float scale) {
        setScale(scale);
    }

    /**
     * Stops looping, then shows the given frame before moving to the given location.
     */
    public void fadeOutThenMove(char frame, float x, float y) {
        // Stops advanceFrame so the loop cannot overwrite the frame shown next.
        looping = false;
        AnimationHelper.FloatAnimator ape = new AnimationHelper.FloatAnimator(this, 1.0f, 0.0f, 200);
        ape.setEndListener(() -> playThenMove(frame, x, y));
        ape.start();
    }

    /**
     * Overrides the animated buttons's frame.
     */
    public void showFrame(char frame) {
        // Frames 0 and 1 are kept for the loop, so char frame maps to index frame + 2; e.g. char
        // value 1 shows frame 3.
        setCurrentFrame(frame + 2);
    }

    public void setListener(AnimationListener animationListener) {
        listener = animationListener;
    }

    public void placeAt(float x, float y) {
        setX(x);
        setY(y);
    }

    /**
     * Alternates between the first two frames every 0.02 seconds.
     */
    public void advanceFrame(float timeSinceLast) {
        if (!looping) return;
        frameTime += timeSinceLast;
        // Switches at most once per call however much time passed, keeping the remainder below
        // 0.02 s.
        if ((int)(frameTime / 0.020f) > 0) {
            frameTime = frameTime % 0.020f;
            // frame keeps growing; % 2 alternates between 0 and 1.
            setCurrentFrame(frame++ % 2);
        }
    }

    /**
     * Shrinks this button down to nothing.
     */
    public void fadeOut() {
        // Animates scale, not alpha: the button shrinks from 1 to 0 over 200 ms.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(1.0f, 0.0f);
        animator.setDuration(200);
        animator.setInterpolator(null);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Called when the animation ends; not called if no listener is set.
                if (listener != null) listener.onFadeOut(AnimatedButton.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animator.addUpdateListener((a) -> applyScale(a));
        animator.start();
    }

    public boolean isLooping() {
        return looping;
    }
}
