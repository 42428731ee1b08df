/*
 * Backs createDensity with a private data class that holds both values.
 */
package app.density

private data class DensityImpl(
    override val density: Float,
    override val fontScale: Float,
) : Density

fun createDensity(density: Float, fontScale: Float): Density = DensityImpl(density, fontScale)
