package render;

/** Stand-in for the 2D scene engine's renderer listener: told when the surface is made and sized. */
public interface RendererListener {
    void onSurfaceChanged(render.GlState glState, int width, int height);
    void onSurfaceCreated(render.GlState glState);
}
