package display;

/** Stand-in for the 2D scene engine's render options: dithering, the EGL config options, the clear colour. */
public class DisplayOptions {
    private final DisplayConfig displayConfig = new DisplayConfig();
    private boolean dithering;
    private graphics.Color backgroundColor = graphics.Color.BLACK;

    public DisplayConfig getDisplayConfig() { return displayConfig; }
    public boolean isDithering() { return dithering; }
    public DisplayOptions setDithering(boolean value) { dithering = value; return this; }
    public graphics.Color getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(graphics.Color color) { backgroundColor = color; }
}
