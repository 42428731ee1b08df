package fonts;

/**
 * Stand-in for the 2D scene engine's font under the name Font (also font.Font, app.font.Font);
 * see fonts.TypefaceFont.
 */
public class Font extends fonts.TypefaceFont {
    public Font(android.content.res.AssetManager assets, String assetPath, float size, boolean antiAlias) {
        super(assets, assetPath, size, antiAlias);
    }
}
