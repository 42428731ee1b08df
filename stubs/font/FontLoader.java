package font;

import android.content.res.AssetManager;

/** Stand-in for the 2D scene engine's font factory: a font from an asset file at a pixel size. */
public final class FontLoader {
    private FontLoader() { }

    /**
     * The glyph texture would be textureWidth x textureHeight with the given options; the engine's
     * font and texture managers (surfaceWidth, surfaceHeight here) take nothing from this one.
     */
    public static fonts.Font createFont(int surfaceWidth, int surfaceHeight, int textureWidth, int textureHeight,
                                        glcore.TextureOptions options, AssetManager assets, String assetPath,
                                        float size, boolean antiAlias, int start) {
        return new fonts.Font(assets, assetPath, size, antiAlias);
    }
}
