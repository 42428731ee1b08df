/*
 * Plays a one-shot reward effect in which copies of one bitmap fly from a start point toward a
 * destination over a set duration. emit() fills the shared particle list, builds a clip shape
 * around the destination and starts a ValueAnimator whose update listener advances a Particles
 * emitter and invalidates. draw() paints the particles from that list while active is true. The
 * animator's end listener clears the list and calls back. stop() or a new emit() detaches the
 * previous animator's listeners so it can no longer touch this shared state.
 */
package com.garvirio.gamecommon.baseGame.controls.rewards

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.anim.Particle
import app.animation.Particles
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class RewardsParticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    /**
     * Gates draw(): particles are painted only between emit() and the animation end, stop() or
     * surface creation.
     */
    private var active = false

    var animation: ValueAnimator? = null
    private val paint = Paint()
    private val particles = ArrayList<Particle>()
    private val clipPath = Path()

    init {
        setWillNotDraw(false)
        // Puts the surface above the window; with the transparent format below, content behind
        // shows through wherever nothing is drawn.
        setZOrderOnTop(true)
        holder.addCallback(this)

        holder.setFormat(PixelFormat.TRANSPARENT)
        setLayerType(LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Builds a polygon around the destination: a V-shaped top edge dipping to 8dp above it (10dp
     * to the right), sides 50dp out, bottom 50dp below. INVERSE_EVEN_ODD makes a clip with this
     * path keep everything outside the polygon.
     */
    private fun buildClipPath(xLocation: Float, yLocation: Float) {
        val size = AppHelper.dpToPxInt(50)
        clipPath.reset()
        clipPath.fillType = Path.FillType.INVERSE_EVEN_ODD
        clipPath.moveTo(xLocation - size, yLocation - AppHelper.dpToPxInt(30))            // top left
        clipPath.lineTo(xLocation + AppHelper.dpToPxInt(10), yLocation - AppHelper.dpToPxInt(8))      // center bottom
        clipPath.lineTo(xLocation + size, yLocation - AppHelper.dpToPxInt(30))            // top right
        clipPath.lineTo(xLocation + size, yLocation + size)              // bottom right
        clipPath.lineTo(xLocation - size, yLocation + size)              // bottom left
        clipPath.close()
    }

    /**
     * Removes listeners without calling cancel(), so a running animator runs on but no longer
     * moves particles, invalidates or fires onAnimationEnd.
     */
    private fun cancelAnimator() {
        val localAnimator = animation
        if (localAnimator != null) {
            localAnimator.removeAllListeners()
            localAnimator.removeAllUpdateListeners()
        }
        animation = null
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas) //clear


        if (active) {
            for (p in particles) {
                // Clipping applies only to the particle being drawn and is undone afterwards.
                val saveCount = canvas.save()
                // Particles whose isFullyFaded() is true are only drawn outside the shape from
                // buildClipPath.
                if (p.isFullyFaded()) {
                    // clip draw area
                    canvas.clipPath(clipPath)
                }
                if (p.isVisible()) { //if living
                    canvas.drawBitmap(p.getBitmap(), p.getTransform(), paint)
                }
                canvas.restoreToCount(saveCount)
            }
        }

    }

    /**
     * The caller's onAnimationEnd is not invoked after stop(), because the end listener has been
     * removed.
     */
    fun stop() {
        active = false
        cancelAnimator()
        clipPath.reset()
    }

    fun emit(xStart: Float, yStart: Float, xDest: Float, yDest: Float, xRange: Float, yRange: Float, imagePath: String, amount: Int = 20, durationInMs: Long = 4000L,
             onAnimationEnd: () -> Unit,
             particleAtDestCallback: () -> Unit
    ) {
        buildClipPath(xDest,yDest)

        // Get the source bitmap from resources and build a list of particles
        particles.clear()
        // The range is inclusive, so amount = 20 adds 21 particles, each with a bitmap from its
        // own loadBitmap call.
        for (i in 0..amount) {
            particles.add(Particle(xStart, yStart, GameResourceManager.getInstance().loadBitmap(imagePath)))
        }
        val particleEmitter = Particles(xStart, yStart, durationInMs, xRange, yRange, spread = 80f, particles = particles)

        active = true

        // If the animator is still going, stop it.
        cancelAnimator()

        var lastProgress = 0f
        animation = ValueAnimator().apply {
            setFloatValues(0f, durationInMs.toFloat())
            duration = durationInMs
            addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animator: Animator) {
                    // For now ignore
                }

                // Only the attached animator reaches this; the cancelAnimator call earlier in
                // emit() keeps a previous animator's end from wiping the new particle list.
                override fun onAnimationEnd(animator: Animator) {
                    active = false
                    particles.clear()
                    onAnimationEnd.invoke()
                }

                override fun onAnimationCancel(animator: Animator) {
                    //For now ignore
                }

                override fun onAnimationStart(animator: Animator) {
                    // for now empty
                }

            })
            addUpdateListener { progress ->
                val progressValue = progress.animatedValue as Float
                // animatedValue runs from 0 to durationInMs, so the step passed is elapsed
                // milliseconds divided by 2000; frames 16 ms apart give 0.008.
                particleEmitter.update(xDest, yDest, (progressValue - lastProgress) / 2000f, 2000L, particleAtDestCallback)
                invalidate()
                lastProgress = progressValue
            }

            start()
        }
    }

    /**
     * Resets active and posts one frame, so the new surface starts with no particles; errors are
     * printed, and a canvas is posted only if one was locked.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        active = false
        var canvas: Canvas? = null
        try {
            canvas = this.holder.lockCanvas(null)
            synchronized(this.holder) {
                draw(canvas)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            canvas?.also { this.holder.unlockCanvasAndPost(it) }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // No Op for this implementation
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

}
