package render;

/**
 * Stand-in for the 2D scene engine's vertex buffer manager under the name RenderContext (also
 * app.render.RenderContext, rendering.RenderContext): every drawable is made with it. This engine
 * draws nothing, so it only counts the drawables made with it.
 */
public class RenderContext {
    private int drawableCount;

    public void onDrawableCreated() { drawableCount++; }
    public int getDrawableCount() { return drawableCount; }
}
