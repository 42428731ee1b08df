/*
 * Callbacks from GlRenderer: once when the surface is ready and again on each resize.
 */
package app.gl;

import render.GlThread;

public interface GlRendererListener {
    void onSurfaceReady(GlThread gl);
    void onSurfaceSized(GlThread glThread, int width, int height);
}
