package texture;

import app.layer.LayerFactory;
import app.sprite.FlippableRegion;
import sprite.RegionGrid;

import source.BitmapSource;

/**
 * Static helpers that build regions from a bitmap source, plus a shared asset base path.
 */
public abstract class AssetTextures {

    private static String basePath = "";

    /**
     * Creates a region for the given source.
     * 
     * @param pBitmapTextureAtlas
     * @param pAssetSource
     * @return
     */
    public static FlippableRegion createTexture(final BitmapTextureLoader pBitmapTextureAtlas, final BitmapSource pAssetSource) {
        // Same as createTextureWithFlag with the flag set to false.
        return AssetTextures.createTextureWithFlag(pBitmapTextureAtlas, pAssetSource, false);
    }

    /**
     * Creates a region for the given source.
     * 
     * @param pBitmapTextureAtlas
     * @param pAssetSource
     * @param pIsAlpha
     * @return
     */
    public static FlippableRegion createTextureWithFlag(final BitmapTextureLoader pBitmapTextureAtlas, final BitmapSource pAssetSource, final boolean pIsAlpha) {
        return LayerFactory.createFixedPanel(pBitmapTextureAtlas, pAssetSource, pIsAlpha);
    }

    /**
     * Builds a grid of regions with the given width and height from one source.
     */
    public static RegionGrid createSizedTexture(final BitmapTextureLoader pBitmapTextureAtlas, final BitmapSource pAssetSource, final int pWidth, final int pHeight) {
        return LayerFactory.createGrid(pBitmapTextureAtlas, pAssetSource, pWidth, pHeight);
    }

    /**
     * Resets the AssetBasePath to an empty string.
     */
    public static void resetAssetBasePath() {
        AssetTextures.setAssetBasePath("");
    }

    /**
     * Sets the AssetBasePath.
     * 
     * @param pAssetBasePath
     * @throws IllegalArgumentException <code>pAssetBasePath</code> must end with '/' or be length zero.
     */
    public static void setAssetBasePath(String pAssetBasePath) {
    	// Only an empty path or one ending in '/' is accepted, so a file name can be appended
    	// straight after it; for example "gfx/" is stored, "gfx" throws.
    	if(pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
            AssetTextures.basePath = pAssetBasePath;
        } else {
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be length zero.");
        }
    }
}
