package render;

import android.graphics.Bitmap;

/**
 * Stand-in for the 2D scene engine's GL state under the name GlThread (also rendering.GlThread,
 * gl.GlThread, glstate.GlThread, graphics.GlThread, app.opengl.GlThread, app.engine.GlThread): the
 * state a frame draws with. This engine draws nothing; it keeps the options it was set up with, the
 * clear colour and the sub-images written to it.
 */
public class GlThread extends render.GlState {
    private display.DisplayOptions displayOptions;
    private graphics.Color backgroundColor = graphics.Color.BLACK;
    private int uploads;

    public void setup(display.DisplayOptions options, android.opengl.GLSurfaceView.EGLConfigChooser configChooser, javax.microedition.khronos.egl.EGLConfig config) {
        this.displayOptions = options;
    }

    public void initShaders() { }
    public void initBuffers() { }
    public void updateViewport() { }

    public display.DisplayOptions getDisplayOptions() { return displayOptions; }
    public graphics.Color getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(graphics.Color color) { backgroundColor = color; }

    /** A bitmap written into the bound texture at x, y; counted, not sent to GL. */
    public void texSubImage2D(int target, int level, int x, int y, Bitmap bitmap, glcore.PixelFormat format) {
        uploads++;
    }

    public int getUploadCount() { return uploads; }
}
