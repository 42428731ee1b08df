package i9;

/** Stand-in for the 2D scene engine's texture region; app.sprite.FlippableRegion is one. */
public interface d_2 extends b_2 {
}
