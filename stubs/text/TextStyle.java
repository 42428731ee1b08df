package text;

/**
 * Stand-in for the 2D scene engine's text options (also app.text.TextStyle): wrapping, line width,
 * alignment, leading. The alignment is the project's app.ui.align.TextAlignment (LEFT, CENTER,
 * RIGHT) or the engine's text.HorizontalAlign, kept as its name.
 */
public class TextStyle {
    protected final WrapMode wrapMode;
    protected final float lineWidth;
    protected final String alignment;
    protected final float leading;

    public TextStyle() {
        this(WrapMode.NONE, 0f, "LEFT", 0f);
    }

    /** Alignment alone (ScoreHistoryPanel, ZenviTraScreen): no wrapping. */
    public TextStyle(Enum<?> alignment) {
        this(WrapMode.NONE, 0f, alignment.name(), 0f);
    }

    public TextStyle(WrapMode wrapMode, float lineWidth, Enum<?> alignment, float leading) {
        this(wrapMode, lineWidth, alignment.name(), leading);
    }

    private TextStyle(WrapMode wrapMode, float lineWidth, String alignment, float leading) {
        this.wrapMode = wrapMode;
        this.lineWidth = lineWidth;
        this.alignment = alignment;
        this.leading = leading;
    }

    public WrapMode getWrapMode() { return wrapMode; }
    public float getLineWidth() { return lineWidth; }
    /** LEFT, CENTER or RIGHT. */
    public String getAlignment() { return alignment; }
    public float getLeading() { return leading; }
}
