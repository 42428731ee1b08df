package app.scene;

/**
 * Stand-in for the 2D scene engine's texture pixel format, as a texture reports it (the renamed
 * getCamera of app.render.BaseLayer); glcore.PixelFormat is one.
 */
public interface Camera {
}
