package handlers;

/** Stand-in for the 2D scene engine's update handler: called once per engine step. */
public interface UpdateHandler {
    void onUpdate(float secondsElapsed);
}
