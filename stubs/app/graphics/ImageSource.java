package app.graphics;

/** Stand-in for the 2D scene engine's texture atlas source: a picture with its size and its place in the atlas. */
public interface ImageSource extends atlas.TextureAtlasSource {
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    void setPosition(int x, int y);

    @Override
    default int getTextureWidth() { return getWidth(); }

    @Override
    default int getTextureHeight() { return getHeight(); }

    @Override
    default void setTexturePosition(int x, int y) { setPosition(x, y); }
}
