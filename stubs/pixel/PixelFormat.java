/*
 * Pairs each Android Bitmap config with the GL pixel format of the same layout.
 */
package pixel;

import android.graphics.Bitmap;

/** Stand-in for the 2D scene engine's bitmap texture formats (as the resource manager names them). */
public enum PixelFormat implements format.TextureFormatInfo {
    RGBA_8888(Bitmap.Config.ARGB_8888, glcore.PixelFormat.RGBA_8888),
    RGB_565(Bitmap.Config.RGB_565, glcore.PixelFormat.RGB_565),
    RGBA_4444(Bitmap.Config.ARGB_4444, glcore.PixelFormat.RGBA_4444),
    A_8(Bitmap.Config.ALPHA_8, glcore.PixelFormat.A_8);

    private final Bitmap.Config bitmapConfig;
    private final glcore.PixelFormat pixelFormat;

    PixelFormat(Bitmap.Config bitmapConfig, glcore.PixelFormat pixelFormat) {
        this.bitmapConfig = bitmapConfig;
        this.pixelFormat = pixelFormat;
    }

    @Override public glcore.PixelFormat getPixelFormat() { return pixelFormat; }
    @Override public Bitmap.Config getBitmapConfig() { return bitmapConfig; }
}
