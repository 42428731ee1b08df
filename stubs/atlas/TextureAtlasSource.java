package atlas;

/** Stand-in for the 2D scene engine's texture atlas source: a picture of a size, placed in an atlas. */
public interface TextureAtlasSource {
    /** Width in pixels. */
    int f();
    /** Height in pixels. */
    int a();
    /** Places the source at x, y in its atlas. */
    void d(int x, int y);
}
