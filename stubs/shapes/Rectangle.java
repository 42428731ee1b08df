package shapes;

/** Stand-in for the 2D scene engine's rectangle class, as the obfuscated callers make it; see group.SpriteGroup. */
public class Rectangle extends group.SpriteGroup {
    public Rectangle(float x, float y, float width, float height, render.RenderContext renderContext) {
        super(x, y, width, height, renderContext);
    }
}
