package atlas;

/** Stand-in for the 2D scene engine's texture state listener type, as the texture constructors take it. */
public final class TextureBuilder {
    private TextureBuilder() { }

    /** Told when a texture is put on or taken off the GL side. */
    public interface LoadCallback {
        void onLoaded(app.render.BaseLayer texture);
        void onUnloaded(app.render.BaseLayer texture);
    }
}
