package region;

/**
 * Stand-in for the 2D scene engine's texture region interface: its size in pixels. The project's
 * regions (app.sprite.RegionView) are these.
 */
public interface ITextureRegion {
    float getWidth();
    float getHeight();
}
