package input;

/** Stand-in for the 2D scene engine's touch event class, as a scene's touch areas get it; see input.PointerEvent. */
public class SceneTouchEvent extends input.TouchEvent {
    public SceneTouchEvent(float x, float y, int action, int pointerId) {
        super(x, y, action, pointerId);
    }
}
