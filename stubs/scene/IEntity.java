package scene;

/** Stand-in for the 2D scene engine's entity interface: what a scene node answers. */
public interface IEntity {
    IEntity getParent();
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
