package G8;

/** Stand-in for the 2D scene engine's rectangle class, as the obfuscated callers make it; see group.SpriteGroup. */
public class b_2 extends group.SpriteGroup {
    public b_2(float x, float y, float width, float height, render.RenderContext renderContext) {
        super(x, y, width, height, renderContext);
    }
}
