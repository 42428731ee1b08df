/*
 * Only stores filters, wrapping and premultiply flag; the engine's options also apply them to the
 * bound texture.
 */
package glcore;

import android.opengl.GLES20;

/** Stand-in for the 2D scene engine's texture options: filters, wrapping and premultiplied alpha. */
public class TextureOptions extends app.scene.SceneRoot {
    public static final TextureOptions NEAREST = new TextureOptions(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, false);
    public static final TextureOptions BILINEAR = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, true);

    public final int minFilter;
    public final int magFilter;
    public final int wrapS;
    public final int wrapT;
    public final boolean premultiplyAlpha;

    public TextureOptions(int minFilter, int magFilter, int wrapS, int wrapT, boolean premultiplyAlpha) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
        this.premultiplyAlpha = premultiplyAlpha;
    }
}
