package app.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The host's GL under Robolectric, which has no GL: it answers the texture size limit the engine
 * sizes its atlases by, as a device's GL would; everything else stays Robolectric's.
 */
@Implements(GLES20.class)
public class ShadowHostGles20 extends ShadowGLES20 {
    public static final int MAX_TEXTURE_SIZE = 4096;

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = MAX_TEXTURE_SIZE;
        }
    }
}
