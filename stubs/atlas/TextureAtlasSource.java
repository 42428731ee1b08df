package atlas;

/** Stand-in for the 2D scene engine's texture atlas source: a picture of a size, placed in an atlas. */
public interface TextureAtlasSource {
    /** Width in pixels. */
    int getTextureWidth();
    /** Height in pixels. */
    int getTextureHeight();
    /** Places the source at x, y in its atlas. */
    void setTexturePosition(int x, int y);
}
