package source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the 2D scene engine's file bitmap source: a picture file whose size is read from
 * its header and whose pixels are decoded when the atlas is uploaded.
 */
public class TextureFileReader implements BitmapSource {
    private final File file;
    private final int width;
    private final int height;
    private int x;
    private int y;

    private TextureFileReader(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    /** Reads the picture's size; a file that is no picture throws. */
    public static TextureFileReader open(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a picture: " + file);
        }
        return new TextureFileReader(file, options.outWidth, options.outHeight);
    }

    public int readWidth() { return width; }
    public int readHeight() { return height; }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setPosition(int x, int y) { this.x = x; this.y = y; }

    @Override
    public Bitmap createBitmap(Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
