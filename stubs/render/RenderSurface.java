package render;

/**
 * Stand-in for the 2D scene engine's render surface view, as the engine's callers see it; the
 * project's app.gl.GlSurfaceContainer is that view.
 */
public interface RenderSurface {
    void onResume();
    void queueEvent(Runnable runnable);
    /** Sets the engine that renders on this surface and the listener told of the surface. */
    void setRenderer(engine.Engine engine, RendererListener listener);
    /** Lets go of the renderer. */
    void b();
}
