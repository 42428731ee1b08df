package utils;

/** Stand-in for the 2D scene engine's texture helpers, as far as they are called. */
public final class TextureUtils {
    private TextureUtils() { }

    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }
}
