package layout;

/**
 * Stand-in for the 2D scene engine's font interface (IFont; fonts.Font is its font class):
 * what a text needs of its font, the size of a line.
 */
public interface IFont {
    float getLineHeight();
    float getTextWidth(CharSequence text);
}
