package containers;

/** Stand-in for the 2D scene engine's entity as a container under the name ActorContainer; scene.Layer's subclasses are ones. */
public interface ActorContainer {
    void addChild(scene.Layer child);
}
