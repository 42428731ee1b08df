/*
 * Builds one EGL attribute list from the display config. It asks for 8-8-8-8 or 5-6-5-0 colour
 * bits, the ES 2.0 renderable type, and one sample buffer when multisampling is on. chooseConfig
 * tries that list, retries it with no sample buffers, and throws if both attempts fail;
 * exactConfig runs the EGL query and prefers an exact colour match.
 */
package app.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import display.DisplayConfig;

/**
 * Picks an OpenGL ES 2.0 config in the format the display config asks for (RGBA 8888 or RGB 565),
 * with multisampling when asked and available; coverage antialiasing is never chosen.
 */
public class GlConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL's ES 2.0 renderable bit, which the EGL10 class does not define.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final DisplayConfig config;

    public GlConfigChooser(DisplayConfig config) {
        this.config = config;
    }

    public boolean isCoverageAntialiasing() {
        return false;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        boolean rgb565 = config.isRgb565();
        int[] attributes = new int[] {
                EGL10.EGL_RED_SIZE, rgb565 ? 5 : 8,
                EGL10.EGL_GREEN_SIZE, rgb565 ? 6 : 8,
                EGL10.EGL_BLUE_SIZE, rgb565 ? 5 : 8,
                EGL10.EGL_ALPHA_SIZE, rgb565 ? 0 : 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, config.isMultiSampling() ? 1 : 0,
                EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // EGL_NONE ends the array, so index length - 2 holds the EGL_SAMPLE_BUFFERS value that the
        // retry sets to 0.
        if ((configs[0] = exactConfig(egl, display, attributes, count)) == null) {
            // Without multisampling, as every ES 2.0 device offers.
            attributes[attributes.length - 2] = 0;
            if ((configs[0] = exactConfig(egl, display, attributes, count)) == null) {
                throw new IllegalArgumentException("No EGL config matches " + (rgb565 ? "RGB 565" : "RGBA 8888"));
            }
        }
        return configs[0];
    }

    private static EGLConfig exactConfig(EGL10 egl, EGLDisplay display, int[] attributes, int[] count) {
        // The first call passes no array and only counts the matches, so the second call can
        // allocate exactly that many.
        if (!egl.eglChooseConfig(display, attributes, null, 0, count) || count[0] == 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, attributes, configs, configs.length, count) || count[0] == 0) {
            return null;
        }
        int[] value = new int[1];
        for (int i = 0; i < count[0]; i++) {
            boolean exact = true;
            // Checks the first four pairs, the colour and alpha sizes. eglChooseConfig also
            // returns deeper configs and sorts them first, so for RGB 565 this loop skips an 8888
            // config to reach 5, 6, 5 and 0.
            for (int a = 0; a < 8 && exact; a += 2) {
                exact = egl.eglGetConfigAttrib(display, configs[i], attributes[a], value) && value[0] == attributes[a + 1];
            }
            if (exact) {
                return configs[i];
            }
        }
        // Nothing matched exactly, so the first config EGL returned is used.
        return configs[0];
    }
}
