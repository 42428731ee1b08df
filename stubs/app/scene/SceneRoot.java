package app.scene;

/**
 * Stand-in for the 2D scene engine's texture options, as a texture reports them (the renamed
 * getRoot of app.render.BaseLayer); glcore.TextureOptions is one.
 */
public class SceneRoot {
}
