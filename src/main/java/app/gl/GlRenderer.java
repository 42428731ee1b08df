/*
 * Forwards GLSurfaceView's GL-thread callbacks to a GameHost through one GlThread. Surface
 * creation sets up the GlThread and then tells the listener. A size change updates the host, the
 * viewport and the listener. Each frame optionally clears the coverage buffer and then asks the
 * host to draw. Creation and drawing hold the GlThread class lock, so they do not overlap with
 * other code locking the same class.
 */
package app.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import display.DisplayOptions;
import engine.GameHost;
import app.util.Logger;
import render.GlThread;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {

    final GameHost host;
    final GlConfigChooser configChooser;

    final GlRendererListener listener;
    final GlThread glThread;
    /**
     * Read once at construction; later changes to the display config do not reach this renderer.
     */
    final boolean clearBeforeDraw;

    public GlRenderer(GameHost host, GlConfigChooser configChooser, GlRendererListener l) {
        this.host = host;
        this.configChooser = configChooser;
        this.listener = l;
        glThread = new GlThread();
        clearBeforeDraw = host.getEnvironment().getDisplayOptions().getDisplayConfig().isClearBeforeDraw();
    }

    @Override public void onDrawFrame(GL10 gl) {
        synchronized (GlThread.class) {
            // The buffer is cleared only when the config asks for clearing and the chooser reports
            // coverage antialiasing.
            if (clearBeforeDraw && configChooser.isCoverageAntialiasing()) {
                // GL_COVERAGE_BUFFER_BIT_NV
                GLES20.glClear(32768);
            }
            try {
                host.drawFrame(glThread);
            } catch (InterruptedException e) {
                Logger.error("GLThread interrupted!", e);
            }
        }
    }

    @Override public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        // The host hears of the size first and the listener last, after the viewport and the
        // GlThread are updated.
        host.onSurfaceSizeChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
        glThread.updateViewport();

        // The listener is optional; a null listener is skipped.
        if (listener != null) {
            listener.onSurfaceSized(glThread, width, height);
        }
    }

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (GlThread.class) {
            DisplayOptions dOpt = host.getEnvironment().getDisplayOptions();
            // The listener is told only after setup, shaders, buffers and the background color are
            // in place.
            glThread.setup(dOpt, configChooser, config);
            glThread.initShaders();
            glThread.initBuffers();
            glThread.setBackgroundColor(dOpt.getBackgroundColor());
            if (listener != null) {
                listener.onSurfaceReady(glThread);
            }
        }
    }
}
