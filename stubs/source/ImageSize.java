/*
 * Fixed-size source whose createBitmap makes a blank Bitmap each call, in the given config.
 */
package source;

import android.graphics.Bitmap;

/** Stand-in for the 2D scene engine's empty bitmap source: a blank picture of a size. */
public class ImageSize implements BitmapSource {
    private final int width;
    private final int height;
    private int x;
    private int y;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setPosition(int x, int y) { this.x = x; this.y = y; }

    @Override
    public Bitmap createBitmap(Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public String toString() {
        return "ImageSize(" + width + " x " + height + ")";
    }
}
