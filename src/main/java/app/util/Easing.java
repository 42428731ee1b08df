/*
 * Static easing curves that map animation progress in 0..1 to eased progress; each one gives 0 at
 * 0 and 1 at 1.
 */
package app.util;

/**
 * Easing functions for animations.
 */
public abstract class Easing {
    /**
     * Below 0.5 the result is 4x³; above it, (x−1)(2x−2)²+1 equals 4(x−1)³+1, so both halves meet
     * at 0.5 when x = 0.5.
     */
    public static float easeInOutCubic(float input) {
        return input < 0.5 ? 4 * input * input * input
                : (input - 1) * (2 * input - 2) * (2 * input - 2) + 1;
    }

    /**
     * Four parabola pieces with equal curvature; for example x = 0.5 falls in the second one:
     * 7.5625 × (0.5 − 0.5455)² + 0.75 ≈ 0.766.
     */
    public static float easeOutBounce(float input) {
        if (input < (1 / 2.75f)) {
            return (7.5625f * input * input);
        } else if (input < (2 / 2.75f)) {
            return (7.5625f * (input - (1.5f / 2.75f)) * (input - (1.5f / 2.75f)) + 0.75f);
        } else if (input < (2.5 / 2.75)) {
            return (7.5625f * (input - (2.25f / 2.75f)) * (input - (2.25f / 2.75f)) + 0.9375f);
        } else {
            return (7.5625f * (input - (2.625f / 2.75f)) * (input - (2.625f / 2.75f)) + 0.984375f);
        }

    }

    public static float easeOutCubic(float input) {
        return (input - 1) * (input - 1) * (input - 1) + 1;
    }

    public static float easeOut(float input) {
        return easeOutCubic(input);
    }

    public static float easeOutQuint(float input) {
        return ((input - 1) * (input - 1) * (input - 1) * (input - 1)
                * (input - 1)) + 1;
    }
}
