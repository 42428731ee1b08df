package atlas;

import app.graphics.ImageSource;
import render.GlThread;
import source.BitmapSource;

import java.util.ArrayList;

/**
 * Stand-in for the 2D scene engine's bitmap texture atlas base: its size, format and options, the
 * bitmap sources placed in it, and whether it is shown and on the GL side. Subclasses upload the
 * sources; nothing here calls GL.
 */
public abstract class BaseTexture implements app.render.BaseLayer {
    protected final glcore.GlContext glContext;
    protected final int width;
    protected final int height;
    protected final glcore.PixelFormat mUploadType;
    protected final glcore.TextureOptions textureOptions;
    protected final TextureBuilder.LoadCallback callback;
    protected final ArrayList<BitmapSource> sources = new ArrayList<>();
    private boolean onGlSide;
    private boolean updateNeeded;

    protected BaseTexture(glcore.GlContext glContext, int width, int height, glcore.PixelFormat pixelFormat,
                          glcore.TextureOptions textureOptions, TextureBuilder.LoadCallback callback) {
        this.glContext = glContext;
        this.width = width;
        this.height = height;
        this.mUploadType = pixelFormat;
        this.textureOptions = textureOptions;
        this.callback = callback;
    }

    /** A blank area of the given size is asked for at x, y. */
    public abstract void onTextureRequested(int x, int y, int width, int height);

    /** Writes the sources into the bound texture. */
    protected abstract void uploadTexture(GlThread glThread);

    /** Places a source at x, y; it has to lie inside the texture. */
    protected void addSource(BitmapSource source, int x, int y) {
        if (x < 0 || y < 0 || x + source.getWidth() > width || y + source.getHeight() > height) {
            throw new IllegalArgumentException("Source " + source + " does not fit at " + x + "," + y + " in " + width + "x" + height);
        }
        source.setPosition(x, y);
        sources.add(source);
        updateNeeded = true;
    }

    public ArrayList<BitmapSource> getSources() { return sources; }

    /** Binds the texture on the GL side; there is none here. */
    protected void bind() { }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public boolean isShowing() { return onGlSide; }

    @Override
    public void addChild(GlThread glThread) {
        bind();
        uploadTexture(glThread);
        onGlSide = true;
        updateNeeded = false;
        if (callback != null) {
            callback.onLoaded(this);
        }
    }

    @Override
    public void removeChild(GlThread glThread) {
        onGlSide = false;
        if (callback != null) {
            callback.onUnloaded(this);
        }
    }

    @Override
    public void insertChild(GlThread glThread) {
        removeChild(glThread);
        addChild(glThread);
    }

    @Override public void show() { glContext.loadTexture(this); }
    @Override public void hide() { glContext.unloadTexture(this); }

    @Override
    public void dispose() {
        sources.clear();
        updateNeeded = true;
    }

    @Override public app.scene.SceneRoot getRoot() { return textureOptions; }
    @Override public boolean isPaused() { return updateNeeded; }
    @Override public void drawImage(ImageSource source, int x, int y) { addSource((BitmapSource) source, x, y); }
    @Override public void drawRegion(ImageSource source, int x, int y, int padding) { addSource((BitmapSource) source, x, y); }
    @Override public void recycle() { onGlSide = false; }
    @Override public void setVisible(boolean updateNeeded) { this.updateNeeded = updateNeeded; }
    @Override public app.scene.Camera getCamera() { return mUploadType; }
    @Override public void moveChild(GlThread glThread) { bind(); }
    /** No GL texture is ever made here. */
    @Override public int getDepth() { return 0; }
}
