package utils;

/** Stand-in for the 2D scene engine's math helpers, as far as they are called. */
public final class MathUtils {
    private MathUtils() { }

    /** The largest of the values. */
    public static int max(int... values) {
        int max = Integer.MIN_VALUE;
        for (int v : values) max = Math.max(max, v);
        return max;
    }

    /** The smallest of the values. */
    public static int min(int... values) {
        int min = Integer.MAX_VALUE;
        for (int v : values) min = Math.min(min, v);
        return min;
    }
}
