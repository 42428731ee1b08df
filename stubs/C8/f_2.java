package C8;

/** Stand-in for the 2D scene engine's screen orientations. */
public enum f_2 {
    LANDSCAPE_FIXED,
    LANDSCAPE_SENSOR,
    PORTRAIT_FIXED,
    PORTRAIT_SENSOR
}
