package app.sprite;

import texture.TextureSource;

/**
 * Base implementation of RegionView holding the backing texture.
 */
public abstract class BaseRegion implements RegionView {
    /**
     * The texture that UV coordinates are computed against.
     */
    protected final TextureSource region;
    public BaseRegion(TextureSource region) {
        this.region = region;
    }

    @Override
    public TextureSource getRegion() {
        return region;
    }
}
