package render;

/** Stand-in for the 2D scene engine's vertex buffer manager class; see render.RenderContext. */
public class VertexBufferObjectManager extends render.RenderContext {
}
