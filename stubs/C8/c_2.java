package C8;

/** Stand-in for the 2D scene engine's options: full screen, orientation, resolution policy, camera, render options. */
public class c_2 {
    private final boolean fullscreen;
    private final f_2 orientation;
    private final layout.ViewSizing viewSizing;
    private final x8.a_2 camera;
    private final display.DisplayOptions displayOptions = new display.DisplayOptions();

    public c_2(boolean fullscreen, f_2 orientation, layout.ViewSizing viewSizing, x8.a_2 camera) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.viewSizing = viewSizing;
        this.camera = camera;
    }

    public boolean isFullscreen() { return fullscreen; }
    public f_2 getOrientation() { return orientation; }
    public layout.ViewSizing getViewSizing() { return viewSizing; }
    public x8.a_2 getCamera() { return camera; }
    public display.DisplayOptions getDisplayOptions() { return displayOptions; }

    // the renamed member
    public display.DisplayOptions d() { return getDisplayOptions(); }
}
