/*
 * Mutable 2D vector of doubles. The static factories build a new vector between two points, while
 * divideBy, scaleBy, normalize, rotate and the setters change the receiver in place. The float
 * constructor widens its arguments to double.
 */
package app.player;

public class Vector22 {
    private double x;
    private double y;

    public Vector22() {
        this(0.0F, 0.0F);
    }

    public Vector22(float x, float y) {
        this.x = (double) x;
        this.y = (double) y;
    }

    public Vector22(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vector22 fromCoordinates(double x1, double y1, double x2, double y2) {
        return new Vector22(x2 - x1, y2 - y1);
    }

    /**
     * Points from vector1 to vector2: between((1,1), (4,5)) gives (3,4), whose length is 5.
     */
    public static Vector22 between(Vector22 vector1, Vector22 vector2) {
        return new Vector22(vector2.getX() - vector1.getX(), vector2.getY() - vector1.getY());
    }

    public void divideBy(double scalar) {
        this.x /= scalar;
        this.y /= scalar;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public void scaleBy(double scalar) {
        this.x *= scalar;
        this.y *= scalar;
    }

    public void normalize() {
        // A zero-length vector is divided by 0.0, so both components become NaN.
        this.divideBy(this.length());
    }

    /**
     * angle is in radians, and a positive angle turns counter-clockwise in a y-up frame: (1,0) by
     * π/2 gives about (0,1). The temporaries keep the old x so y is computed from the pre-rotation
     * values.
     */
    public void rotate(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double tempX = this.x;
        double tempY = this.y;
        this.x = tempX * cos - tempY * sin;
        this.y = tempX * sin + tempY * cos;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setX(double value) {
        this.x = value;
    }

    public void setY(double value) {
        this.y = value;
    }
}
