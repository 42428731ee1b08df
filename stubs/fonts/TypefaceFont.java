package fonts;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for the 2D scene engine's font: a typeface from the assets at a pixel size, measured
 * with an Android Paint. The engine would bake its glyphs into a texture; this one draws nothing,
 * so prepare and unload only mark it loaded or not.
 */
public class TypefaceFont implements layout.IFont {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final String assetPath;
    protected final float size;
    private boolean loaded;

    public TypefaceFont(AssetManager assets, String assetPath, float size, boolean antiAlias) {
        this.assetPath = assetPath;
        this.size = size;
        paint.setAntiAlias(antiAlias);
        paint.setTextSize(size);
        Typeface typeface = null;
        if (assets != null && assetPath != null) {
            try {
                typeface = Typeface.createFromAsset(assets, assetPath);
            } catch (RuntimeException e) {
                // a missing font file leaves the default typeface
            }
        }
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }

    public String getAssetPath() { return assetPath; }
    public float getSize() { return size; }
    public boolean isLoaded() { return loaded; }

    @Override
    public float getLineHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        return height > 0 ? height : size;
    }

    @Override
    public float getTextWidth(CharSequence text) {
        return paint.measureText(text, 0, text.length());
    }

    /** Loads the glyphs. */
    public void prepare() { loaded = true; }

    /** Unloads the glyphs. */
    public void unload() { loaded = false; }
}
