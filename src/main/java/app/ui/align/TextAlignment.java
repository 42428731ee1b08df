/*
 * Horizontal placement choices for text: left, centered or right.
 */
package app.ui.align;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
