package group;

import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's rectangle under the name SpriteGroup (also shapes.SpriteGroup,
 * groups.SpriteGroup, widgets.SpriteGroup, app.group.SpriteGroup, app.shape.SpriteGroup): a
 * coloured box that can hold children.
 */
public class SpriteGroup extends scene.Entity {
    protected final RenderContext renderContext;
    protected int frame;

    public SpriteGroup(float x, float y, float width, float height, RenderContext renderContext) {
        super(x, y, width, height);
        this.renderContext = renderContext;
        renderContext.onDrawableCreated();
    }

    public int getFrame() { return frame; }
    public void setFrame(int frame) { this.frame = frame; }

    public RenderContext getRenderContext() { return renderContext; }
}
