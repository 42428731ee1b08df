/*
 * Describes a rectangle inside a texture and keeps its UV coordinates in step with its position.
 * When flipped, the given width and height are stored swapped in regionWidth and regionHeight, and
 * the width and height getters swap them back and scale them. UVs use the stored, unscaled values,
 * so a flipped region samples a transposed rectangle of the texture.
 */
package app.sprite;

import texture.TextureSource;

/**
 * Wraps a texture region, optionally swapping its width and height.
 */
public class FlippableRegion extends BaseRegion implements d_2 {
    /**
     * These are the top-left corner in texture pixels; u and v are these values divided by the
     * texture size.
     */
    protected float x;
    protected float y;
    protected float u;
    protected float v;
    protected float u2;
    protected float v2;
    /**
     * The scale changes only getWidth and getHeight, never the UVs.
     */
    protected final float scale;
    protected final boolean flipped;
    protected float regionWidth;
    protected float regionHeight;

    /**
     * Assigns the region, the initial position and the flipped parameters, with a scale of 1.
     */
    public FlippableRegion(TextureSource region, float x, float y, float width, float height, boolean flipped) {
        this(region, x, y, width, height, 1, flipped);
    }

    /**
     * Assigns all initial parameters.
     */
    public FlippableRegion(TextureSource region, float x, float y, float width, float height, float scale, boolean flipped) {
        super(region);

        this.x = x;
        this.y = y;
        this.flipped = flipped;
        if (flipped) {
            regionWidth = height;
            regionHeight = width;
        } else {
            regionWidth = width;
            regionHeight = height;
        }
        this.scale = scale;
        // This must run after regionWidth and regionHeight are set, because the UVs depend on
        // them.
        updateUVs();
    }

    @Override
    public float getV() {
        return v;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public float getU2() {
        return u2;
    }

    @Override
    public float getU() {
        return u;
    }

    @Override
    public float getHeight() {
        // Example: with width 10, height 20, scale 2 and flipped, regionWidth is 20 and
        // regionHeight is 10, so getHeight returns 40 and getWidth returns 20.
        if (flipped) return regionWidth * scale;
        return regionHeight * scale;
    }

    @Override
    public float getWidth() {
        if (flipped) return regionHeight * scale;
        return regionWidth * scale;
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;

        // UVs are recomputed on every move, while the region size stays fixed.
        updateUVs();
    }

    @Override
    public float getV2() {
        return v2;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Recalculates UV coordinates, should be called any time the position changes.
     */
    public void updateUVs() {
        TextureSource region = this.region;
        // A texture of zero width or height would make the divisions below yield infinity or NaN.
        float texWidth = region.getWidth();
        float texHeight = region.getHeight();

        float x = getX();
        float y = getY();
        // Example: x 64 and regionWidth 32 on a 256-wide texture give u 0.25 and u2 0.375.
        u = x / texWidth;
        u2 = (x + regionWidth) / texWidth;
        v = y / texHeight;
        v2 = (y + regionHeight) / texHeight;
    }
}
