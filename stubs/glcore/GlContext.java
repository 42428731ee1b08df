package glcore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 2D scene engine's texture manager: the textures shown (loaded) and those to be
 * put back on the GL side after the surface is remade. Nothing reaches GL.
 */
public class GlContext {
    private final ArrayList<app.render.BaseLayer> loaded = new ArrayList<>();

    public synchronized boolean loadTexture(app.render.BaseLayer texture) {
        if (loaded.contains(texture)) {
            return false;
        }
        return loaded.add(texture);
    }

    public synchronized boolean unloadTexture(app.render.BaseLayer texture) {
        return loaded.remove(texture);
    }

    public synchronized boolean isLoaded(app.render.BaseLayer texture) {
        return loaded.contains(texture);
    }

    public synchronized List<app.render.BaseLayer> getLoadedTextures() {
        return new ArrayList<>(loaded);
    }

    /** After a new surface every shown texture has to be uploaded again. */
    public synchronized void reloadTextures() {
        for (app.render.BaseLayer texture : loaded) {
            texture.setVisible(true);
        }
    }

    public synchronized void clear() {
        loaded.clear();
    }
}
