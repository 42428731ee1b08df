package N8;

/** Stand-in for the 2D scene engine's text wrapping modes, as the obfuscated callers name them; see text.WrapMode. */
public enum a_2 {
    NONE,
    WORDS,
    LETTERS,
    CJK
}
