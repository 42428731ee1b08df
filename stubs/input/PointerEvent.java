package input;

/**
 * Stand-in for the 2D scene engine's touch event under the name PointerEvent: where a pointer is
 * in scene coordinates and what it did (down, move, up, cancel), made from an Android MotionEvent.
 */
public class PointerEvent {
    public static final int ACTION_DOWN = android.view.MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = android.view.MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = android.view.MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = android.view.MotionEvent.ACTION_CANCEL;

    protected final float x;
    protected final float y;
    protected final int action;
    protected final int pointerId;

    public PointerEvent(float x, float y, int action, int pointerId) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.pointerId = pointerId;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getAction() { return action; }
    public int getPointerID() { return pointerId; }
    public boolean isPressed() { return action == ACTION_DOWN; }
    public boolean isMoved() { return action == ACTION_MOVE; }
    public boolean isReleased() { return action == ACTION_UP; }
    public boolean isCancelled() { return action == ACTION_CANCEL; }
}
