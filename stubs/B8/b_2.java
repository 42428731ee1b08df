package B8;

/**
 * Stand-in for the 2D scene engine's timer: an update handler that calls back once the given
 * seconds have passed, again and again when it repeats.
 */
public class b_2 implements z8.c_2 {
    private final float seconds;
    private final boolean repeat;
    private final a_2 callback;
    private float elapsed;
    private boolean fired;

    public b_2(float seconds, boolean repeat, a_2 callback) {
        this.seconds = seconds;
        this.repeat = repeat;
        this.callback = callback;
    }

    public b_2(float seconds, a_2 callback) {
        this(seconds, false, callback);
    }

    @Override
    public void e(float secondsElapsed) {
        if (fired && !repeat) {
            return;
        }
        elapsed += secondsElapsed;
        while (elapsed >= seconds && !(fired && !repeat)) {
            elapsed -= seconds;
            fired = true;
            callback.a(this);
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
