package text;

/** Stand-in for the 2D scene engine's horizontal alignments, as the obfuscated callers name them; see app.ui.align.TextAlignment. */
public enum HorizontalAlign {
    LEFT,
    CENTER,
    RIGHT
}
