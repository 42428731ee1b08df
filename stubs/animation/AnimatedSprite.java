/*
 * Steps a tiled sprite through a list of frame indices on each managed update: playSequence stores
 * the order and per-step durations and shows the first step, then onManagedUpdate adds up the
 * elapsed milliseconds and moves on one step for each duration used up (at least 1 ms each),
 * starting again at step 0 when looping, or else stopping and calling onFinished.
 */
package animation;

import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's animated sprite: a tiled sprite that steps through its frames
 * on the engine's update, each frame for its own duration, once or looping, telling a listener.
 */
public class AnimatedSprite extends sprites.SpinningSprite {

    /** Told of an animation's progress. */
    public interface FrameListener {
        void onStep(AnimatedSprite sprite, int step);
        void onLoop(AnimatedSprite sprite, int loop, int index);
        void onFinished(AnimatedSprite sprite);
        void onFrame(AnimatedSprite sprite, int before, int after);
    }

    private long[] durations;
    private int[] order;
    private boolean loop;
    private FrameListener listener;
    private boolean animating;
    private int step;
    private int loops;
    private long elapsedMs;

    public AnimatedSprite(float x, float y, float width, float height, region.ITiledTextureRegion frames, RenderContext renderContext) {
        super(x, y, width, height, frames, renderContext);
    }

    public AnimatedSprite(float x, float y, region.ITiledTextureRegion frames, RenderContext renderContext) {
        super(x, y, frames, renderContext);
    }

    public boolean isAnimating() { return animating; }

    /** Every frame in turn, each for the same milliseconds, looping. */
    public void playAnimation(long frameMs) {
        long[] durations = new long[getFrameCount()];
        java.util.Arrays.fill(durations, frameMs);
        playRange(durations, 0, getFrameCount() - 1, true, null);
    }

    /** Frames from..to, the i-th for durations[i] milliseconds. */
    public void playRange(long[] durations, int from, int to, boolean loop, FrameListener listener) {
        int[] order = new int[to - from + 1];
        for (int i = 0; i < order.length; i++) {
            order[i] = from + i;
        }
        playSequence(durations, order, loop, listener);
    }

    /** The frames in the given order, the i-th for durations[i] milliseconds. */
    public void playSequence(long[] durations, int[] order, boolean loop) {
        playSequence(durations, order, loop, null);
    }

    public void playSequence(long[] durations, int[] order, boolean loop, FrameListener listener) {
        this.durations = durations;
        this.order = order;
        this.loop = loop;
        this.listener = listener;
        step = 0;
        loops = 0;
        elapsedMs = 0;
        animating = true;
        showStep(0);
    }

    public void stopAnimation() {
        animating = false;
    }

    private void showStep(int index) {
        int before = getCurrentFrame();
        setFrame(order[index]);
        if (listener != null) {
            listener.onStep(this, index);
            listener.onFrame(this, before, order[index]);
        }
    }

    @Override
    protected void onManagedUpdate(float secondsElapsed) {
        super.onManagedUpdate(secondsElapsed);
        if (!animating) {
            return;
        }
        elapsedMs += Math.round(secondsElapsed * 1000);
        while (animating && elapsedMs >= Math.max(1, durations[step])) {
            elapsedMs -= Math.max(1, durations[step]);
            if (step + 1 < order.length) {
                showStep(++step);
            } else if (loop) {
                loops++;
                step = 0;
                if (listener != null) {
                    listener.onLoop(this, loops, step);
                }
                showStep(0);
            } else {
                animating = false;
                if (listener != null) {
                    listener.onFinished(this);
                }
            }
        }
    }
}
