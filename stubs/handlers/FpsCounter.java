package handlers;

/** Stand-in for the 2D scene engine's frame counter: frames per second since the last reset. */
public class FpsCounter implements handlers.UpdateHandler {
    private float seconds;
    private int frames;

    @Override
    public void onUpdate(float secondsElapsed) {
        frames++;
        seconds += secondsElapsed;
    }

    /** Frames per second over the time since the last reset. */
    public float getFps() {
        return seconds > 0 ? frames / seconds : 0f;
    }

    /** Starts a new count. */
    public void reset() {
        frames = 0;
        seconds = 0;
    }
}
