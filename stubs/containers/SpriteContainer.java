package containers;

/** Stand-in for the 2D scene engine's scene as a touch area registry under the name SpriteContainer; scene.Stage is one. */
public interface SpriteContainer {
    /** Makes the entity a touch area of the scene. */
    void add(scene.Layer area);
}
