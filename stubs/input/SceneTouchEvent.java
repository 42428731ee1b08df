package input;

/** Stand-in for the 2D scene engine's touch event class, with its renamed tests; see input.PointerEvent. */
public class SceneTouchEvent extends input.TouchEvent {
    public SceneTouchEvent(float x, float y, int action, int pointerId) {
        super(x, y, action, pointerId);
    }

    public boolean f() { return isPressed(); }
    public boolean g() { return isMoved(); }
    public boolean h() { return isReleased(); }
}
