package layout;

/**
 * Stand-in for the 2D scene engine's font interface under the name Layout2 (also app.font.Layout2,
 * font.Layout2, fonts.Layout2): what a text needs of its font, the size of a line.
 */
public interface Layout2 {
    float getLineHeight();
    float getTextWidth(CharSequence text);
}
