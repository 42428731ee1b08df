/*
 * Holds only GL formats and types, without the engine's bits-per-pixel value.
 */
package glcore;

import android.opengl.GLES20;

/** Stand-in for the 2D scene engine's GL pixel formats: the GL internal format, format and type of each. */
public enum PixelFormat implements app.scene.Camera {
    RGBA_4444(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4),
    RGBA_5551(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_5_5_5_1),
    RGBA_8888(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE),
    RGB_565(GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5),
    A_8(GLES20.GL_ALPHA, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE);

    private final int internalFormat;
    private final int format;
    private final int type;

    PixelFormat(int internalFormat, int format, int type) {
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
    }

    public int getInternalFormat() { return internalFormat; }
    public int getFormat() { return format; }
    public int getType() { return type; }
}
