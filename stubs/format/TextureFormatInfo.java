package format;

/** Stand-in for the 2D scene engine's bitmap texture format: the GL pixel format and the Bitmap config it maps to. */
public interface TextureFormatInfo {
    glcore.PixelFormat getPixelFormat();
    android.graphics.Bitmap.Config getBitmapConfig();
}
