package palette;

import graphics.Color;

/**
 * The engine colours of the card game panels (rows, separators, hints and the flash overlay).
 */
public final class BaseColors {
    public static final Color OVERLAY_COLOR = new Color(1f, 1f, 1f, 0.6f);
    public static final Color ROW_COLOR = new Color(0.85f, 0.85f, 0.9f);
    public static final Color ROW_LABEL_COLOR = new Color(1f, 0.84f, 0.3f);
    public static final Color SEPARATOR_COLOR = new Color(0.45f, 0.45f, 0.5f);
    public static final Color BIG_WIN_COLOR = new Color(1f, 0.6f, 0.1f);

    private BaseColors() {
    }
}
