package graphics;

/** Stand-in for the 2D scene engine's scene as a touch area registry under the name SpriteBatch; scene.Stage is one. */
public interface SpriteBatch {
    /** Makes the entity a touch area of the scene. */
    void add(scene.Layer area);
}
