/*
 * Holds a string no longer than a fixed character capacity and sizes the entity from the lines it
 * lays out, so each change of text or style reruns the wrapping and resizing.
 */
package text;

import layout.IFont;
import render.RenderContext;

/**
 * Stand-in for the 2D scene engine's text: a string of at most its capacity in characters, sized
 * by its font and options (widest line by number of lines). Setting a longer string than the
 * capacity throws ArrayIndexOutOfBoundsException, as the engine's fixed vertex buffer does.
 */
public class TextEntity extends scene.Entity {
    protected final RenderContext renderContext;
    protected final IFont font;
    protected final int capacity;
    protected CharSequence text = "";
    protected TextStyle style;

    public TextEntity(float x, float y, IFont font, CharSequence text, int capacity, TextStyle style, RenderContext renderContext) {
        super(x, y);
        this.font = font;
        this.capacity = capacity;
        this.style = style;
        this.renderContext = renderContext;
        renderContext.onDrawableCreated();
        setText(text);
    }

    public TextEntity(float x, float y, IFont font, CharSequence text, int capacity, RenderContext renderContext) {
        this(x, y, font, text, capacity, new TextStyle(), renderContext);
    }

    public TextEntity(float x, float y, IFont font, CharSequence text, RenderContext renderContext) {
        this(x, y, font, text, text.length(), renderContext);
    }

    public IFont getFont() { return font; }
    public CharSequence getText() { return text; }
    public int getCharactersMaximum() { return capacity; }
    public TextStyle getStyle() { return style; }

    public void setText(CharSequence text) {
        if (text.length() > capacity) {
            throw new ArrayIndexOutOfBoundsException("Text of " + text.length() + " characters exceeds " + capacity);
        }
        this.text = text;
        layoutText();
    }

    public void setStyle(TextStyle style) {
        this.style = style;
        layoutText();
    }

    public void applyTextOptions(TextStyle style) { setStyle(style); }
    public void setTextStyle(TextStyle style) { setStyle(style); }
    public void setTextOptions(TextStyle style) { setStyle(style); }

    /** An ARGB int. */
    public void setTextColor(int argb) { setColor(argb); }

    /** The lines the text shows: its own lines, wrapped at words or letters when a line width is set. */
    public java.util.List<String> getLines() {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>();
        float maxWidth = style.getLineWidth();
        for (String line : text.toString().split("\n", -1)) {
            if (maxWidth <= 0 || style.getWrapMode() == WrapMode.NONE || font.getTextWidth(line) <= maxWidth) {
                lines.add(line);
                continue;
            }
            boolean words = style.getWrapMode() == WrapMode.WORDS;
            StringBuilder current = new StringBuilder();
            for (String piece : words ? line.split(" ") : line.split("")) {
                String next = current.length() == 0 ? piece : current + (words ? " " : "") + piece;
                if (current.length() > 0 && font.getTextWidth(next) > maxWidth) {
                    lines.add(current.toString());
                    current = new StringBuilder(piece);
                } else {
                    current = new StringBuilder(next);
                }
            }
            lines.add(current.toString());
        }
        return lines;
    }

    protected void layoutText() {
        java.util.List<String> lines = getLines();
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, font.getTextWidth(line));
        }
        setSize(style.getLineWidth() > 0 && style.getWrapMode() != WrapMode.NONE ? Math.max(widest, style.getLineWidth()) : widest,
                lines.size() * font.getLineHeight() + (lines.size() - 1) * style.getLeading());
    }

    public RenderContext getRenderContext() { return renderContext; }
}
