package region;

/** Stand-in for the 2D scene engine's tiled texture region under the name SpriteRegion; see app.region.GridRegion. */
public interface SpriteRegion extends sprite.RegionGrid {
}
