package app.render;

import app.graphics.ImageSource;
import render.GlThread;

/**
 * Stand-in for the 2D scene engine's texture atlas, under the renamed members app.layer's textures
 * forward: shown (loaded with the texture manager), put on the GL side, and the sources placed in
 * it. Its packer-facing names (atlas.TextureAtlas) go to drawImage and drawRegion.
 */
public interface BaseLayer extends texture.TextureSource, atlas.TextureAtlas {
    /** Whether it is on the GL side. */
    boolean isShowing();
    /** Puts it on the GL side. */
    void addChild(GlThread glThread);
    /** Hands it to the texture manager. */
    void show();
    /** Takes it back from the texture manager. */
    void hide();
    void dispose();
    /** Puts it on the GL side again. */
    void insertChild(GlThread glThread);
    int getHeight();
    int getWidth();
    /** Takes it off the GL side. */
    void removeChild(GlThread glThread);
    /** Its texture options. */
    app.scene.SceneRoot getRoot();
    /** Whether it has to be put on the GL side again. */
    boolean isPaused();
    void drawImage(ImageSource source, int x, int y);
    /** Marks it as not on the GL side. */
    void recycle();
    /** Marks whether it has to be put on the GL side again. */
    void setVisible(boolean updateNeeded);
    /** Its pixel format. */
    app.scene.Camera getCamera();
    /** Binds it. */
    void moveChild(GlThread glThread);
    /** Its GL texture name. */
    int getDepth();
    void drawRegion(ImageSource source, int x, int y, int padding);

    @Override
    default void addTextureAtlasSource(atlas.TextureAtlasSource source, int x, int y) {
        drawImage((ImageSource) source, x, y);
    }

    @Override
    default void addTextureAtlasSource(atlas.TextureAtlasSource source, int x, int y, int padding) {
        drawRegion((ImageSource) source, x, y, padding);
    }
}
