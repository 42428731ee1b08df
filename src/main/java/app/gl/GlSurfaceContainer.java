/*
 * A GLSurfaceView for OpenGL ES 2 that installs a GlRenderer for a GameHost and routes measuring
 * and touch input to that host. On the first setup it builds a GlConfigChooser from the host's
 * display config and picks the pixel format. The engine-facing setRenderer and b wrap
 * setupRenderer and clearRenderer, adapting the engine's listener. onMeasure reaches the host
 * through the renderer, so setupRenderer must run before the view is measured.
 */
package app.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import display.DisplayConfig;
import engine.GameHost;
import layout.ViewSizing;
import render.GlThread;

public abstract class GlSurfaceContainer extends GLSurfaceView implements ViewSizing.SizeListener, render.RenderSurface {

    /**
     * Null until setupRenderer runs and again after clearRenderer; touch events then return false.
     */
    private GlRenderer renderer;
    private GlConfigChooser configChooser;

    public GlSurfaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requests an ES 2 context to match the GLES20 calls the renderer makes.
        setEGLContextClientVersion(2);
    }

    @Override public void setSize(int width, int height) {
        // The sizing callback. onMeasure must end with a measured dimension, and this is where the
        // size is recorded.
        setMeasuredDimension(width, height);
    }

    public void clearRenderer() {
        renderer = null;
    }

    public void setupRenderer(GameHost host, GlRendererListener rendererListener) {
        // The chooser and pixel format are fixed at the first setup; later calls reuse that
        // chooser.
        if (configChooser == null) {
            DisplayConfig config = host.getEnvironment().getDisplayOptions().getDisplayConfig();
            configChooser = new GlConfigChooser(config);
            // RGBA_8888 wins if both flags are set; with neither flag set, the holder keeps its
            // default format.
            if (config.isRgba8888()) {
                getHolder().setFormat(PixelFormat.RGBA_8888);
            }
            else if (config.isRgb565()) {
                getHolder().setFormat(PixelFormat.RGB_565);
            }
        }
        // GLSurfaceView accepts a config chooser and a renderer only before its renderer is first
        // set, so a second setup on the same view throws.
        setEGLConfigChooser(configChooser);
        renderer = new GlRenderer(host, configChooser, rendererListener);
        setRenderer(renderer);
    }

    /**
     * The engine's name for setupRenderer: the listener hears of the surface through the renderer.
     */
    @Override public void setRenderer(engine.Engine engine, final render.RendererListener listener) {
        // The engine is passed where a GameHost is expected, and its listener is wrapped so each
        // GlRenderer callback maps to the matching engine callback.
        setupRenderer(engine, new GlRendererListener() {
            @Override public void onSurfaceReady(GlThread gl) {
                listener.onSurfaceCreated(gl);
            }

            @Override public void onSurfaceSized(GlThread glThread, int width, int height) {
                listener.onSurfaceChanged(glThread, width, height);
            }
        });
    }

    /**
     * The engine's name for clearRenderer.
     */
    @Override public void b() {
        clearRenderer();
    }

    public GlConfigChooser getConfigChooser() {
        // Throws until setupRenderer has run.
        if (configChooser == null) {
            throw new IllegalStateException(GlConfigChooser.class.getSimpleName() + " not yet set.");
        }
        return configChooser;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        renderer.host.getEnvironment().getViewSizing().measure(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Returns true only when a renderer is set and the host consumes the event.
        return renderer != null && renderer.host.onTouch(this, event);
    }
}
