package sprites;

import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's tiled sprite under the name SpinningSprite (also
 * sprite.SpinningSprite, entity.SpinningSprite, app.drawable.SpinningSprite,
 * app.widget.SpinningSprite): a sprite showing one frame of a tiled region at a time.
 */
public class SpinningSprite extends ImageSprite {
    protected final region.ITiledTextureRegion frames;
    protected int frame;

    public SpinningSprite(float x, float y, float width, float height, region.ITiledTextureRegion frames, RenderContext renderContext) {
        super(x, y, width, height, frames, renderContext);
        this.frames = frames;
    }

    public SpinningSprite(float x, float y, region.ITiledTextureRegion frames, RenderContext renderContext) {
        this(x, y, frames.getWidth(), frames.getHeight(), frames, renderContext);
    }

    public region.ITiledTextureRegion getFrames() { return frames; }
    public int getFrameCount() { return frames.getFrameCount(); }
    public int getFrame() { return frame; }
    public int getCurrentFrame() { return frame; }

    /** Shows frame index, from 0 to getFrameCount() - 1. */
    public void setFrame(int index) {
        if (index < 0 || index >= frames.getFrameCount()) {
            throw new IndexOutOfBoundsException("Frame " + index + " of " + frames.getFrameCount());
        }
        frame = index;
        region = frames.getFrame(index);
    }

    public void setCurrentFrame(int index) { setFrame(index); }
    public void setGlyph(int index) { setFrame(index); }
    public void setCardValue(int index) { setFrame(index); }
}
