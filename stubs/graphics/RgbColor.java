package graphics;

/** Stand-in for the 2D scene engine's colour under the name RgbColor (app.util.ColorPalette). */
public class RgbColor extends Color {
    public RgbColor(float red, float green, float blue) { super(red, green, blue); }
    public RgbColor(float red, float green, float blue, float alpha) { super(red, green, blue, alpha); }
    /** As an Android colour int (the lobby's tab badges). */
    public int getColor() { return getARGBPackedInt(); }
}
