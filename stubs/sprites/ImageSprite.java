package sprites;

import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's sprite under the name ImageSprite (also sprite.ImageSprite,
 * image.ImageSprite, images.ImageSprite, graphics.ImageSprite, app.drawable.ImageSprite,
 * app.sprite.ImageSprite): an entity showing a texture region, by default at the region's size.
 */
public class ImageSprite extends E8.a_2 {
    protected final RenderContext renderContext;
    protected i9.b_2 region;
    protected boolean flippedHorizontal;
    protected boolean flippedVertical;

    public ImageSprite(float x, float y, float width, float height, i9.b_2 region, RenderContext renderContext) {
        super(x, y, width, height);
        this.region = region;
        this.renderContext = renderContext;
        renderContext.onDrawableCreated();
    }

    public ImageSprite(float x, float y, i9.b_2 region, RenderContext renderContext) {
        this(x, y, region.getWidth(), region.getHeight(), region, renderContext);
    }

    public i9.b_2 getRegion() { return region; }
    public void setRegion(i9.b_2 region) { this.region = region; }
    public boolean isFlippedHorizontal() { return flippedHorizontal; }
    public void setFlippedHorizontal(boolean flipped) { flippedHorizontal = flipped; }
    public boolean isFlippedVertical() { return flippedVertical; }
    public void setFlippedVertical(boolean flipped) { flippedVertical = flipped; }

    public RenderContext getRenderContext() { return renderContext; }

    /** The value an animator drives (app.player.AnimationHelper.FloatAnimator): the opacity, held within 0..1. */
    public void setAnimatedValue(float value) { setAlpha(Math.max(0f, Math.min(1f, value))); }
}
