package app.density

/**
 * The screen's density and the user's font scale, the two factors that turn dp and sp into
 * pixels.
 */
interface Density {
    val density: Float
    val fontScale: Float
}
