package N8;

/** Stand-in for the 2D scene engine's text options, as the obfuscated callers make them; see text.TextStyle. */
public class c_2 extends text.TextStyle {
    public c_2(a_2 wrapMode, float lineWidth, o9.a_2 alignment, float leading) {
        super(text.WrapMode.valueOf(wrapMode.name()), lineWidth, alignment, leading);
    }
}
