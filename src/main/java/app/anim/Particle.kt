/*
 * A single particle that is thrown with a random velocity and spin, falls, and then glides along a
 * Bezier path to a target. draw resets its state for a new launch. step is called each frame: it
 * moves the particle, switches it to the Bezier path once it is falling in the lower part of the
 * area, and rebuilds the transform matrix used with the bitmap. It reports the arrival at the
 * target through a callback.
 */
package app.anim

import android.graphics.Bitmap
import android.graphics.Matrix
import app.animation.Particles
import app.util.AppHelper

class Particle(maxSpeedX: Float, private val floorY: Float, private val bitmap: Bitmap) :
    Particles.Particle {
    private var posX: Float = 0f
    private var posY: Float = 0f
    private var velocityX: Float = 0f
    private var velocityY: Float = 0f
    private var spin: Float = 0f
    private var transform: Matrix = Matrix()
    private var elapsed: Float = 0f
    private var fade: Float = 0f
    private var angle: Float = 0f

    private var visible: Boolean = false
    private var buz: BezierMover? = null
    /**
     * The constructor speed is scaled by 0.08. For example, 100 becomes 8.
     */
    private val maxSpeedX: Float = maxSpeedX * 0.08f

    /**
     * Returns the fade flag, which is 0 after draw and 1 once the particle has started falling.
     */
    override fun getRadius(): Float {
        return fade
    }

    override fun step(
        dt: Float,
        dt2: Long,
        gravity: Float,
        targetX: Float,
        targetY: Float,
        duration: Float,
        onItemZChanged: () -> Unit,
        atDestinationCallback: () -> Unit
    ): Boolean {
        elapsed += dt
        angle += spin * dt

        var newX = posX + velocityX * dt
        // Y is reduced by velocityY, so a positive velocityY moves the particle toward smaller y.
        var newY = posY - velocityY * dt

        // Both checks use posY before this frame's update. The first one is true once y is
        // growing, and the second once the old position is at 80% of floorY or more.
        if (hasReachedY(newY)) {
            fade = 1f
            if (isInBottomQuadrant()) {
                if (buz == null) {
                    // The mover is created only once for each launch. Its start offset subtracts
                    // the elapsed fraction of dt2. For example, with dt2 1000 and elapsed 0.25,
                    // the offset is 750.
                    val startDt = dt2 - (elapsed * dt2).toLong()
                    buz = BezierMover(posX, posY, targetX, targetY, startDt)
                }

                buz?.let {
                    it.advance(dt * dt2)

                    newX = it.getX()
                    newY = it.getY()
                }

                // The coordinates must match the target exactly. Clearing visible makes the
                // callback fire only once.
                if (visible && newX == targetX && newY == targetY) {
                    setVisible(false)
                    atDestinationCallback.invoke()
                }
            }
        }

        setPosition(newX, newY)

        transform.reset()
        // The bitmap is rotated about its own center first and then moved to the new position, so
        // the spin does not shift it.
        transform.postRotate(angle, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f)
        transform.postTranslate(newX, newY)

        velocityY += gravity * dt
        // The particle stays active while it is still below y 0 and its elapsed time is under
        // duration.
        return posY > 0 && (duration > elapsed)
    }

    fun getTransform(): Matrix {
        return transform
    }

    fun getBitmap(): Bitmap {
        return bitmap
    }

    fun isVisible(): Boolean {
        return visible
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun draw(
        x: Float,
        y: Float,
        isCollected: Boolean,
        velocityRandomness: Float,
        spinRandomness: Float
    ) {
        setPosition(x, y)
        this.elapsed = 0f
        // velocityX is drawn from ±maxSpeedX·velocityRandomness. For example, 8 with 0.5 gives a
        // range of -4 to 4.
        velocityX = AppHelper.randomFloat(-maxSpeedX * velocityRandomness, maxSpeedX * velocityRandomness)
        this.velocityY = maxSpeedX * spinRandomness
        this.spin = AppHelper.randomFloat(-90f, 90f)
        angle = AppHelper.randomFloat(0f, 360f)
        fade = 0f
        buz = null

        // A collected particle keeps its previous visible flag and is not shown again.
        if (!isCollected) {
            visible = true
        }
    }

    fun isFullyFaded(): Boolean {
        return (this.fade == 1.0f)
    }

    private fun isInBottomQuadrant(): Boolean {
        return this.posY >= this.floorY * 0.8f
    }

    fun setPosition(x: Float, y: Float) {
        this.posX = x
        this.posY = y
    }

    private fun hasReachedY(y: Float): Boolean {
        return this.posY > 0 && y > this.posY;
    }
}
