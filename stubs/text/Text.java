package text;

/** Stand-in for the 2D scene engine's text class, as the obfuscated callers make it; see text.TextEntity. */
public class Text extends text.TextEntity {
    public Text(float x, float y, layout.IFont font, CharSequence text, int capacity, render.RenderContext renderContext) {
        super(x, y, font, text, capacity, renderContext);
    }

    public Text(float x, float y, layout.IFont font, CharSequence text, int capacity, text.TextStyle style, render.RenderContext renderContext) {
        super(x, y, font, text, capacity, style, renderContext);
    }
}
