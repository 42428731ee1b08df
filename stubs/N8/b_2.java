package N8;

/** Stand-in for the 2D scene engine's text class, as the obfuscated callers make it; see text.TextEntity. */
public class b_2 extends text.TextEntity {
    public b_2(float x, float y, layout.Layout2 font, CharSequence text, int capacity, render.RenderContext renderContext) {
        super(x, y, font, text, capacity, renderContext);
    }

    public b_2(float x, float y, layout.Layout2 font, CharSequence text, int capacity, text.TextStyle style, render.RenderContext renderContext) {
        super(x, y, font, text, capacity, style, renderContext);
    }
}
