package m9;

/**
 * Stand-in for the 2D scene engine's render surface view, as the engine's callers see it; the
 * project's app.gl.GlSurfaceContainer is that view.
 */
public interface e_2 {
    void onResume();
    void queueEvent(Runnable runnable);
    /** Sets the engine that renders on this surface and the listener told of the surface. */
    void c(w8.a_2 engine, d_2 listener);
    /** Lets go of the renderer. */
    void b();
}
