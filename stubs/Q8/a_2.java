package Q8;

/** Stand-in for the 2D scene engine's frame counter: frames per second since the last reset. */
public class a_2 implements z8.c_2 {
    private float seconds;
    private int frames;

    @Override
    public void e(float secondsElapsed) {
        frames++;
        seconds += secondsElapsed;
    }

    /** Frames per second over the time since the last reset. */
    public float a() {
        return seconds > 0 ? frames / seconds : 0f;
    }

    /** Starts a new count. */
    public void b() {
        frames = 0;
        seconds = 0;
    }
}
