package app.gl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The host's GL thread under Robolectric, which has none: once a renderer is set, the surface is
 * made and sized on the main looper, as a device's GL thread would report it, and queued events
 * run there too. Nothing is drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowHostGlSurfaceView extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;

    @Implementation
    protected void setRenderer(final GLSurfaceView.Renderer renderer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        });
    }

    @Implementation
    protected void queueEvent(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
    }
}
