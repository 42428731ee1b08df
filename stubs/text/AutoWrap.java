package text;

/** Stand-in for the 2D scene engine's text wrapping modes, as the obfuscated callers name them; see text.WrapMode. */
public enum AutoWrap {
    NONE,
    WORDS,
    LETTERS,
    CJK
}
