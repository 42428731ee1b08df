package o9;

/** Stand-in for the 2D scene engine's horizontal alignments, as the obfuscated callers name them; see app.ui.align.TextAlignment. */
public enum a_2 {
    LEFT,
    CENTER,
    RIGHT
}
