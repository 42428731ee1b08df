/*
 * Moves a point along a quadratic Bézier curve from the start point to the end point over a fixed
 * duration. Each advance call adds time and recomputes the position that getX and getY return.
 */
package app.anim;

public final class BezierMover {

    private float elapsed;
    private float progress;

    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final float controlX;
    private final float controlY;
    private final long duration;

    private float x;
    private float y;

    public BezierMover(float startX, float startY, float endX, float endY, long duration) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.duration = duration;
        // The control point sits a quarter of the way along in x and three quarters of the way
        // along in y. For example, start (0,0) and end (8,4) give a control point of (2,3).
        this.controlX = ((((startX + endX) / 2) + startX) / 2);
        this.controlY = ((((startY + endY) / 2) + endY) / 2);
    }

    public final float getX() {
        return x;
    }
    public final float getY() {
        return y;
    }

    public final void advance(float delta) {
        elapsed += delta;
        // Progress is capped at 1, so later calls keep the point at the end. The delta must use
        // the same unit as duration.
        progress = Math.min(elapsed / duration, 1);
        x = ((1 - progress) * (1 - progress) * startX) + (2 * (1 - progress) * progress * controlX) + (progress * progress * endX);
        y = ((1 - progress) * (1 - progress) * startY) + (2 * (1 - progress) * progress * controlY) + (progress * progress * endY);
    }
}
