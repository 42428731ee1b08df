package app.sprite;

import texture.TextureSource;

/**
 * A region of a texture with UV coordinates and optional flipping.
 */

public interface RegionView extends region.ITextureRegion {
    /**
     * The texture this region refers to.
     */
    TextureSource getRegion();
    float getU();
    float getV();
    float getU2();
    float getV2();
    /**
     * When true, width and height are swapped.
     */
    boolean isFlipped();
    float getWidth();
    float getHeight();
    void setPosition(float x, float y);
}
