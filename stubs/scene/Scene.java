package scene;

/** Stand-in for the 2D scene engine's scene class; see scene.Stage. */
public class Scene extends scene.Stage {
    public Scene() { }
}
