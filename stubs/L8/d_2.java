package L8;

/** Stand-in for the 2D scene engine's sprite class, as the obfuscated callers make it; see sprites.ImageSprite. */
public class d_2 extends sprites.ImageSprite {
    public d_2(float x, float y, float width, float height, i9.b_2 region, render.RenderContext renderContext) {
        super(x, y, width, height, region, renderContext);
    }

    public d_2(float x, float y, i9.b_2 region, render.RenderContext renderContext) {
        super(x, y, region, renderContext);
    }
}
