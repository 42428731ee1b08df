package app.celebration

/**
 * Entity backed by a single image file path, carrying a logical rectangle for layout.
 */
open class ImageEntity(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    val imagePath: String
) : Entity(x, y, width, height)
