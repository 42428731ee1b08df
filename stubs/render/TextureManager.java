package render;

/**
 * Stand-in for the 2D scene engine's texture manager under the name the resource manager uses
 * (GameResourceManager.resetWithProvider takes the engine's texture manager); see glcore.GlContext.
 */
public class TextureManager extends glcore.GlContext {
}
