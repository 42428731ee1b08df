package text;

/** Stand-in for the 2D scene engine's text wrapping modes (also app.text.WrapMode). */
public enum WrapMode {
    NONE,
    WORDS,
    LETTERS,
    CJK
}
