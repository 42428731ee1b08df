package region;

/** Stand-in for the 2D scene engine's texture region; app.sprite.FlippableRegion is one. */
public interface TextureRegion extends ITextureRegion {
}
