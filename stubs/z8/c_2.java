package z8;

/** Stand-in for the 2D scene engine's update handler: called once per engine step. */
public interface c_2 {
    void e(float secondsElapsed);
}
