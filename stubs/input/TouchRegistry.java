package input;

/** Stand-in for the 2D scene engine's scene as a touch area registry under the name TouchRegistry; scene.Stage is one. */
public interface TouchRegistry {
    /** Makes the entity a touch area of the scene. */
    void registerTouchable(scene.Layer area);
}
