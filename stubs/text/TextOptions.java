package text;

/** Stand-in for the 2D scene engine's text options, as the obfuscated callers make them; see text.TextStyle. */
public class TextOptions extends text.TextStyle {
    public TextOptions(AutoWrap wrapMode, float lineWidth, text.HorizontalAlign alignment, float leading) {
        super(text.WrapMode.valueOf(wrapMode.name()), lineWidth, alignment, leading);
    }
}
