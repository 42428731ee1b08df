package E8;

/** Stand-in for the 2D scene engine's entity interface: what a scene node answers. */
public interface b_2 {
    b_2 getParent();
    float getX();
    float getY();
    float getWidth();
    float getHeight();
}
