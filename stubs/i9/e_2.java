package i9;

/**
 * Stand-in for the 2D scene engine's tiled texture region: a region of equal frames. The project's
 * app.sprite.AnimatedRegion is one.
 */
public interface e_2 extends b_2 {
    int getFrameCount();
    b_2 getFrame(int index);
}
