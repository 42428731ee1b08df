package render;

/** Stand-in for the 2D scene engine's renderer listener: told when the surface is made and sized. */
public interface RendererListener {
    void a(render.GlState glState, int width, int height);
    void b(render.GlState glState);
}
