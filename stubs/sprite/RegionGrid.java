package sprite;

/** Stand-in for the 2D scene engine's tiled texture region under the name RegionGrid; see app.region.GridRegion. */
public interface RegionGrid extends region.ITiledTextureRegion {
}
