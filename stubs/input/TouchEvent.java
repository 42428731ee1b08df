package input;

/** Stand-in for the 2D scene engine's touch event under the name TouchEvent (also touch.TouchEvent). */
public class TouchEvent extends PointerEvent {
    public TouchEvent(float x, float y, int action, int pointerId) {
        super(x, y, action, pointerId);
    }

    public boolean isActionDown() { return isPressed(); }
    public boolean isActionMove() { return isMoved(); }
    public boolean isActionUp() { return isReleased(); }
    public boolean isActionCancel() { return isCancelled(); }
    public boolean isUp() { return isReleased(); }
    /** A release, as a tap ends. */
    public boolean isTap() { return isReleased(); }
}
