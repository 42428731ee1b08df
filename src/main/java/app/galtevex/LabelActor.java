package app.galtevex;

import layout.Layout2;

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
    public LabelActor(CharSequence text, Layout2 lm, TextStyle style, RenderContext mesh) {
        // The character capacity is twice the text length, leaving room for longer text later;
        // e.g. "Score" reserves 10.
        super(0, 0, lm, text, text.length() * 2, style, mesh);
    }

    /**
     * Creates a new actor that can display the specified text and default style.
     */
    public LabelActor(CharSequence text, Layout2 lm, RenderContext mesh) {
        super(0, 0, lm, text, text.length() * 2, mesh);
    }

    /**
     * Creates a new actor that can display the specified number of characters in the specified style.
     */
    public LabelActor(CharSequence text, int maxCharCount, Layout2 lm, TextStyle style, RenderContext mesh) {
        // maxCharCount is doubled as well, so 8 reserves 16.
        super(0, 0, lm, text, maxCharCount * 2, style, mesh);
    }

    /**
     * Creates a new actor that can display the specified number of characters in the default style.
     */
    public LabelActor(CharSequence text, int maxCharCount, Layout2 lm, RenderContext mesh) {
        super(0, 0, lm, text, maxCharCount * 2, mesh);
    }

    /**
     * Sets x and y together; no other state changes.
     */
    public void placeAt(float x, float y) {
        setX(x);
        setY(y);
    }
}
