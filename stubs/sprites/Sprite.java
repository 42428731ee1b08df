package sprites;

/** Stand-in for the 2D scene engine's sprite class, as the obfuscated callers make it; see sprites.ImageSprite. */
public class Sprite extends sprites.ImageSprite {
    public Sprite(float x, float y, float width, float height, region.ITextureRegion region, render.RenderContext renderContext) {
        super(x, y, width, height, region, renderContext);
    }

    public Sprite(float x, float y, region.ITextureRegion region, render.RenderContext renderContext) {
        super(x, y, region, renderContext);
    }
}
