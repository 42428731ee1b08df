package sprites;

import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's sprite under the name ImageSprite (also sprite.ImageSprite,
 * image.ImageSprite, images.ImageSprite, graphics.ImageSprite, app.drawable.ImageSprite,
 * app.sprite.ImageSprite): an entity showing a texture region, by default at the region's size.
 */
public class ImageSprite extends scene.Entity {
    protected final RenderContext renderContext;
    protected region.ITextureRegion region;
    protected boolean flippedHorizontal;
    protected boolean flippedVertical;

    public ImageSprite(float x, float y, float width, float height, region.ITextureRegion region, RenderContext renderContext) {
        super(x, y, width, height);
        this.region = region;
        this.renderContext = renderContext;
        renderContext.onDrawableCreated();
    }

    public ImageSprite(float x, float y, region.ITextureRegion region, RenderContext renderContext) {
        this(x, y, region.getWidth(), region.getHeight(), region, renderContext);
    }

    public region.ITextureRegion getRegion() { return region; }
    public void setRegion(region.ITextureRegion region) { this.region = region; }
    public boolean isFlippedHorizontal() { return flippedHorizontal; }
    public void setFlippedHorizontal(boolean flipped) { flippedHorizontal = flipped; }
    public boolean isFlippedVertical() { return flippedVertical; }
    public void setFlippedVertical(boolean flipped) { flippedVertical = flipped; }

    public RenderContext getRenderContext() { return renderContext; }

    /** The value an animator drives (app.player.AnimationHelper.FloatAnimator): the opacity, held within 0..1. */
    public void setAnimatedValue(float value) { setAlpha(Math.max(0f, Math.min(1f, value))); }
}
