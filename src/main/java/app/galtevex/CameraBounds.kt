/*
 * Tracks four scene-space points as rounded surface pixel coordinates and reports the axis-aligned
 * box around them. Each setCorner converts one point through the camera and stores it, and the min
 * and max getters, and getWidth and getHeight built on them, read all four stored corners. A
 * corner that was never set stays at 0 and pulls the box toward the origin.
 */
package app.galtevex

class CameraBounds(private val camera: display.Camera) {

    /**
     * Read once at construction, so a later change in surface height does not change the flip.
     */
    private val cameraHeight: Int = camera.getSurfaceHeight()
    private var corner1X: Int = 0
    private var corner1Y: Int = 0
    private var corner2X: Int = 0
    private var corner2Y: Int = 0
    private var corner3X: Int = 0
    private var corner3Y: Int = 0
    private var corner4X: Int = 0
    private var corner4Y: Int = 0

    fun getHeight(): Int {
        return maxY - minY
    }

    fun getWidth(): Int {
        return maxX - minX
    }

    val maxX: Int
        get() {
            return utils.MathUtils.max(this.corner1X, this.corner2X, this.corner3X, this.corner4X)
        }

    val maxY: Int
        get() {
            return utils.MathUtils.max(this.corner1Y, this.corner2Y, this.corner3Y, this.corner4Y)
        }

    val minX: Int
        get() {
            return utils.MathUtils.min(this.corner1X, this.corner2X, this.corner3X, this.corner4X)
        }

    val minY: Int
        get() {
            return utils.MathUtils.min(this.corner1Y, this.corner2Y, this.corner3Y, this.corner4Y)
        }

    // The y coordinate is flipped against the camera height
    fun setCorner1(fs: FloatArray) {
        val fs1 = camera.getSurfaceCoordinatesFromSceneCoordinates(fs)
        this.corner1X = Math.round(fs1[0])
        // Example: with cameraHeight 800 and a surface y of 150.4, the stored y is 800 - 150 =
        // 650.
        this.corner1Y = this.cameraHeight - Math.round(fs1[1])
    }

    fun setCorner4(fs: FloatArray) {
        val fs1 = camera.getSurfaceCoordinatesFromSceneCoordinates(fs)
        this.corner4X = Math.round(fs1[0])
        this.corner4Y = this.cameraHeight - Math.round(fs1[1])
    }

    fun setCorner2(fs: FloatArray) {
        val fs1 = camera.getSurfaceCoordinatesFromSceneCoordinates(fs)
        this.corner2X = Math.round(fs1[0])
        this.corner2Y = this.cameraHeight - Math.round(fs1[1])
    }

    fun setCorner3(fs: FloatArray) {
        val fs1 = camera.getSurfaceCoordinatesFromSceneCoordinates(fs)
        this.corner3X = Math.round(fs1[0])
        this.corner3Y = this.cameraHeight - Math.round(fs1[1])
    }
}
