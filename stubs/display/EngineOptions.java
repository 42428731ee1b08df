/*
 * Holds four fixed constructor options and one render-options object, made here, that callers
 * change in place.
 */
package display;

/** Stand-in for the 2D scene engine's options: full screen, orientation, resolution policy, camera, render options. */
public class EngineOptions {
    private final boolean fullscreen;
    private final ScreenOrientation orientation;
    private final layout.ViewSizing viewSizing;
    private final display.Camera camera;
    private final display.DisplayOptions displayOptions = new display.DisplayOptions();

    public EngineOptions(boolean fullscreen, ScreenOrientation orientation, layout.ViewSizing viewSizing, display.Camera camera) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.viewSizing = viewSizing;
        this.camera = camera;
    }

    public boolean isFullscreen() { return fullscreen; }
    public ScreenOrientation getOrientation() { return orientation; }
    public layout.ViewSizing getViewSizing() { return viewSizing; }
    public display.Camera getCamera() { return camera; }
    public display.DisplayOptions getDisplayOptions() { return displayOptions; }
}
