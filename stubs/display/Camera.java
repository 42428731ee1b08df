package display;

/**
 * Stand-in for the 2D scene engine's camera: the scene rectangle it shows and the size of the
 * surface it is shown on, and the mapping between the two (scene y grows upwards, surface y
 * downwards).
 */
public class Camera {
    protected float xMin;
    protected float yMin;
    protected float xMax;
    protected float yMax;
    protected int surfaceWidth;
    protected int surfaceHeight;

    public Camera(float x, float y, float width, float height) {
        xMin = x;
        yMin = y;
        xMax = x + width;
        yMax = y + height;
        surfaceWidth = Math.round(width);
        surfaceHeight = Math.round(height);
    }

    public float getXMin() { return xMin; }
    public float getYMin() { return yMin; }
    public float getSceneWidth() { return xMax - xMin; }
    public float getSceneHeight() { return yMax - yMin; }
    /** The surface size in pixels, as drawing code reads it. */
    public int getWidth() { return surfaceWidth; }
    public int getHeight() { return surfaceHeight; }
    public int getSurfaceWidth() { return surfaceWidth; }
    public int getSurfaceHeight() { return surfaceHeight; }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** A scene point as surface pixels, y measured from the bottom of the surface. */
    public float[] getSurfaceCoordinatesFromSceneCoordinates(float[] scene) {
        return new float[] {
                (scene[0] - xMin) / getSceneWidth() * surfaceWidth,
                (scene[1] - yMin) / getSceneHeight() * surfaceHeight };
    }

    /** A surface point (y from the top, as Android gives it) as scene coordinates. */
    public float[] getSceneCoordinatesFromSurfaceCoordinates(float surfaceX, float surfaceY) {
        return new float[] {
                xMin + surfaceX / surfaceWidth * getSceneWidth(),
                yMax - surfaceY / surfaceHeight * getSceneHeight() };
    }
}
