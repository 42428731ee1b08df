package display;

/**
 * Stand-in for the 2D scene engine's camera under the name Viewport2 (also app.camera.Viewport2,
 * cameras.Viewport2, viewport.Viewport2); see display.Camera.
 */
public class Viewport2 extends display.Camera {
    public Viewport2(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
