package app.galtevex;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An action that completes once its duration has elapsed, driven by frame updates.
 */
public abstract class TimedAction {
    /**
     * Shared by every action; concurrent so actions may be added while updateAll iterates.
     */
    private static ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

    /**
     * The total duration of this action
     */
    long duration;

    /**
     * The currently elapsed duration of this action
     */
    long elapsed;
    /**
     * Set by end(); the next update then calls onEnd instead of onComplete and drops the action.
     */
    boolean ended;

    /**
     * Creates a new timed action of the specified duration. Call start() to run the action.
     */
    public TimedAction(long duration) {
        this.duration = duration;
        reset();
    }

    /**
     * Advances all pending actions and removes the finished ones.
     */
    public static void updateAll(float deltaTime) {
        // Runs once per frame; an action is removed once its update returns true.
        Iterator i = pending.iterator();
        while (i.hasNext()) {
            if (((TimedAction)i.next()).update(deltaTime)) {
                i.remove();
            }
        }
    }

    /**
     * Runs the specified action once the delay in milliseconds has elapsed.
     */
    public static void runAfter(Runnable action, long delayMS) {
        // Enqueued directly without start(), so onStart is not called for these.
        pending.add(new TimedAction(delayMS) {
            @Override
            protected void onComplete() {
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    public static void runNow(Runnable action) {
        // Finishes on the very next updateAll, because an elapsed time of 0 already meets a
        // duration of 0.
        runAfter(action, 0);
    }

    /**
     * Skips actions already queued, so a repeated start() resets the action instead of queuing it
     * twice.
     */
    private static void enqueue(TimedAction action) {
        if (!pending.contains(action)) {
            pending.add(action);
        }
    }

    protected void onStart() {
    }

    protected boolean update(float deltaTime) {
        if (!ended) {
            // deltaTime is in seconds, duration in milliseconds; e.g. 0.016 s adds 16 ms.
            elapsed += (long)(deltaTime * 1000);
            if (elapsed < duration) {
                return false;
            }
            onComplete();
        } else {
            onEnd();
        }
        return true;
    }

    public void end() {
        ended = true;
    }

    protected void onEnd() {
    }

    protected void onComplete() {
    }

    protected void reset() {
        ended = false;
        elapsed = 0;
    }

    public void start() {
        reset();
        onStart();
        enqueue(this);
    }

    public static abstract class RepeatAction extends TimedAction {
        long lastStep;
        long steps;

        public RepeatAction(long steps, long duration) {
            super(duration);
            this.steps = steps;
        }

        @Override
        protected boolean update(float deltaTime) {
            if (!ended && this.duration > 0L && this.steps > 0L) {
                elapsed += (long)(deltaTime * 1000);
                // Step length is duration / steps.
                // Example: duration 1000, steps 4 gives a step every 250 ms.
                long step = elapsed * steps / duration;
                // Fires at most one step per update, and never step steps itself; lastStep starts
                // at -1 so step 0 can fire.
                if (lastStep < step && step < steps) {
                    lastStep = step;
                    onStep(step);
                    return false;
                }
                if (elapsed < duration) {
                    return false;
                }
            }
            if (!ended) {
                onComplete();
            } else {
                onEnd();
            }
            return true;
        }

        @Override
        protected void reset() {
            super.reset();
            this.lastStep = -1;
        }

        public abstract void onStep(long step);
    }

    public static abstract class TweenAction extends TimedAction {
        protected RepeatMode repeatMode = RepeatMode.NONE;
        private boolean reversed;

        public TweenAction(long duration) {
            super(duration);
        }

        @Override
        protected boolean update(float deltaTime) {
            if (!ended) {
                if (this.duration > 0L) {
                    elapsed += (long)(deltaTime * 1000);
                    if (elapsed < duration) {
                        float percent = (float)elapsed / (float)duration;
                        onProgress(reversed ? 1.0f - percent : percent);
                        return false;
                    }
                    // Snaps to the exact end value, since elapsed can overshoot duration.
                    onProgress(reversed ? 0.0f : 1.0f);
                }

                // Repeating tweens never complete on their own; only end() stops them.
                if (repeatMode != RepeatMode.NONE) {
                    this.elapsed = 0;
                    if (repeatMode == RepeatMode.REVERSE) {
                        reversed = !reversed;
                    }
                    return false;
                }
                onComplete();
            } else {
                onEnd();
            }
            return true;
        }

        @Override
        protected void reset() {
            super.reset();
            this.reversed = false;
        }

        public boolean isEnded() {
            return ended;
        }

        public void setRepeatMode(RepeatMode mode) {
            this.repeatMode = mode;
        }

        /**
         * Called on each update with the progress between 0.0 and 1.0.
         */
        public void onProgress(float progress) {
        }
    }

    /**
     * How the action continues after reaching its end.
     */
    public enum RepeatMode {
        /**
         * Do not repeat the action.
         */
        NONE,
        /**
         * Repeat the action forever.
         */
        RESTART,
        /**
         * Toggle forwards and backwards between [0.0, 1.0] and [1.0, 0.0]
         */
        REVERSE
    }
}
