package texture;

/**
 * Stand-in for the 2D scene engine's texture upload switch: when set, bitmaps are decoded in the
 * texture's own config and written with GLUtils; by default they are decoded as ARGB_8888.
 */
public final class GlFlags {
    public static boolean useCustomConfig = false;

    private GlFlags() { }
}
