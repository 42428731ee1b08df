package app.sprite;

/** Stand-in for the 2D scene engine's texture region under the name app.sprite.d_2; FlippableRegion is one. */
public interface d_2 extends region.TextureRegion {
}
