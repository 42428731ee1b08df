package atlas;

/** Stand-in for the 2D scene engine's texture atlas, as its packer calls it. */
public interface TextureAtlas {
    int getWidth();
    int getHeight();
    /** Adds a source at x, y. */
    void addTextureAtlasSource(atlas.TextureAtlasSource source, int x, int y);
    /** Adds a source at x, y with a border of the given pixels. */
    void addTextureAtlasSource(atlas.TextureAtlasSource source, int x, int y, int padding);
}
