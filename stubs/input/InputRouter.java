package input;

/** Stand-in for the 2D scene engine's scene as a touch area registry under the name InputRouter; scene.Stage is one. */
public interface InputRouter {
    /** Makes the entity a touch area of the scene. */
    void register(scene.Layer area);
}
