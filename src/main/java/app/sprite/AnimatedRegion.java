package app.sprite;

/**
 * A texture region composed of multiple [RegionView] frames.
 */

public interface AnimatedRegion extends RegionView, region.ITiledTextureRegion {
    int getFrameCount();
    /**
     * Returns the frame at index, from 0 to getFrameCount() - 1.
     */
    RegionView getFrame(int index);
}
