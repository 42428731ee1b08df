package region;

/**
 * Stand-in for the 2D scene engine's tiled texture region: a region of equal frames. The project's
 * app.sprite.AnimatedRegion is one.
 */
public interface ITiledTextureRegion extends ITextureRegion {
    int getFrameCount();
    ITextureRegion getFrame(int index);
}
