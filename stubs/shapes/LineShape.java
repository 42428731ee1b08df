/*
 * Line from the entity's position to x2, y2; creating one notifies its render context.
 */
package shapes;

import render.RenderContext;

/** Stand-in for the 2D scene engine's line: from x1, y1 to x2, y2, with a width. */
public class LineShape extends scene.Entity {
    protected final RenderContext renderContext;
    protected float x2;
    protected float y2;
    protected float lineWidth = 1f;

    public LineShape(float x1, float y1, float x2, float y2, RenderContext renderContext) {
        super(x1, y1);
        this.x2 = x2;
        this.y2 = y2;
        this.renderContext = renderContext;
        renderContext.onDrawableCreated();
    }

    public float getX2() { return x2; }
    public float getY2() { return y2; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public void setPosition(float x1, float y1, float x2, float y2) {
        setPosition(x1, y1);
        this.x2 = x2;
        this.y2 = y2;
    }

    public RenderContext getRenderContext() { return renderContext; }
}
