package fonts;

/**
 * Stand-in for the 2D scene engine's font under the name Font (also font.Font, app.font.Font);
 * see V8.a_2.
 */
public class Font extends V8.a_2 {
    public Font(android.content.res.AssetManager assets, String assetPath, float size, boolean antiAlias) {
        super(assets, assetPath, size, antiAlias);
    }
}
