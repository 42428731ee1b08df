package app.graphics;

/** Stand-in for the 2D scene engine's texture atlas source: a picture with its size and its place in the atlas. */
public interface ImageSource extends atlas.TextureAtlasSource {
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    void setPosition(int x, int y);

    @Override
    default int f() { return getWidth(); }

    @Override
    default int a() { return getHeight(); }

    @Override
    default void d(int x, int y) { setPosition(x, y); }
}
