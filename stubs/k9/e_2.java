package k9;

/** Stand-in for the 2D scene engine's vertex buffer manager class; see render.RenderContext. */
public class e_2 extends render.RenderContext {
}
