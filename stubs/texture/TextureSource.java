package texture;

/** Stand-in for the 2D scene engine's texture, as its regions see it: the texture's size in pixels. */
public interface TextureSource {
    int getWidth();
    int getHeight();
}
