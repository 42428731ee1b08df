package render;

/** Stand-in for the 2D scene engine's texture option constants under the name the resource manager uses. */
public final class TextureOptionConstants {
    /** Smooth filtering, clamped at the border. */
    public static final glcore.TextureOptions BORDER = glcore.TextureOptions.BILINEAR;

    private TextureOptionConstants() { }
}
