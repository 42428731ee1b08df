package app.galtevex;

import layout.IFont;

import render.RenderContext;

import text.TextEntity;
import text.TextStyle;

/**
 * This class displays text, reserving room for twice the given number of characters.
 */
public class LabelActor extends TextEntity {
    /**
     * Creates a new actor that can display the specified text and style.
     */
    public LabelActor(CharSequence text, IFont lm, TextStyle style, RenderContext mesh) {
        // The character capacity is twice the text length, leaving room for longer text later;
        // e.g. "Score" reserves 10.
        super(0, 0, lm, text, text.length() * 2, style, mesh);
    }

    /**
     * Creates a new actor that can display the specified text and default style.
     */
    public LabelActor(CharSequence text, IFont lm, RenderContext mesh) {
        super(0, 0, lm, text, text.length() * 2, mesh);
    }

    /**
     * Creates a new actor that can display the specified number of characters in the specified style.
     */
    public LabelActor(CharSequence text, int maxCharCount, IFont lm, TextStyle style, RenderContext mesh) {
        // maxCharCount is doubled as well, so 8 reserves 16.
        super(0, 0, lm, text, maxCharCount * 2, style, mesh);
    }

    /**
     * Creates a new actor that can display the specified number of characters in the default style.
     */
    public LabelActor(CharSequence text, int maxCharCount, IFont lm, RenderContext mesh) {
        super(0, 0, lm, text, maxCharCount * 2, mesh);
    }

    /**
     * Sets x and y together; no other state changes.
     */
    public void placeAt(float x, float y) {
        setX(x);
        setY(y);
    }

    /** changeText under the name CardGameScreen calls. */
    public void setLabelText(CharSequence text) {
        changeText(text);
    }

    /** Sets the text (JackpotBonusScene's name for setText). */
    public void changeText(CharSequence text) {
        setText(text);
    }

    /** The text's box, from (0, 0) to its size (LadderPanel centres by its height). */
    public android.graphics.RectF getBounds() {
        return new android.graphics.RectF(0, 0, getWidth(), getHeight());
    }

    /** The text's measures: its width and height (WinBarsView). */
    public LabelActor getTextMetrics() {
        return this;
    }
}
