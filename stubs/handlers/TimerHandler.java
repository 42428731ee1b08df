package handlers;

/**
 * Stand-in for the 2D scene engine's timer: an update handler that calls back once the given
 * seconds have passed, again and again when it repeats.
 */
public class TimerHandler implements handlers.UpdateHandler {
    private final float seconds;
    private final boolean repeat;
    private final TimerCallback callback;
    private float elapsed;
    private boolean fired;

    public TimerHandler(float seconds, boolean repeat, TimerCallback callback) {
        this.seconds = seconds;
        this.repeat = repeat;
        this.callback = callback;
    }

    public TimerHandler(float seconds, TimerCallback callback) {
        this(seconds, false, callback);
    }

    @Override
    public void onUpdate(float secondsElapsed) {
        if (fired && !repeat) {
            return;
        }
        elapsed += secondsElapsed;
        while (elapsed >= seconds && !(fired && !repeat)) {
            elapsed -= seconds;
            fired = true;
            callback.onTimePassed(this);
            if (seconds <= 0) {
                break;
            }
        }
    }

    public void reset() {
        elapsed = 0;
        fired = false;
    }
}
