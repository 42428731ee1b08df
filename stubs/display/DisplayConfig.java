package display;

/** Stand-in for the 2D scene engine's EGL config options: the surface format asked for. */
public class DisplayConfig {
    private boolean rgba8888 = true;
    private boolean rgb565;
    private boolean clearBeforeDraw;
    private boolean multiSampling;

    public boolean isRgba8888() { return rgba8888; }
    public boolean isRgb565() { return rgb565; }
    public void setRgba8888(boolean value) { rgba8888 = value; rgb565 = !value; }
    public boolean isClearBeforeDraw() { return clearBeforeDraw; }
    public void setClearBeforeDraw(boolean value) { clearBeforeDraw = value; }
    public boolean isMultiSampling() { return multiSampling; }
    public void setMultiSampling(boolean value) { multiSampling = value; }
}
