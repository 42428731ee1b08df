/*
 * Drives an emitter over a fixed pool of particles on each update call. Elapsed time grows by
 * deltaTime. While it stays below lifetime, at most one particle is drawn per threshold interval.
 * Then every particle in the live ring range is stepped. A particle whose step returns false is
 * hidden, and startIndex moves forward. Particles can ask, through the sort callback, for the pool
 * to be reordered by radius.
 */
package app.animation

/**
 * The given particles are reused as a ring; startIndex is the oldest live one and
 * currentIndex the next slot to emit.
 */
class Particles(
    private val sizeX: Float,
    private val sizeY: Float,
    private val lifetime: Long,
    private val speedX: Float,
    private val speedY: Float,
    private val spread: Float = 20f,
    private val maxSpeed: Float = 120f,
    particles: List<Particle>
) {
    /**
     * Minimum gain in elapsedTime between two emissions. With deltaTime 0.01 per call, a particle
     * is emitted on every third call, because 0.03 - 0 > 0.025.
     */
    private val threshold = 0.025f
    private val maxRadius = 4f
    /**
     * Negative and scaled by width. With sizeX 10 and maxSpeed 120, the value is -1 * 2 * 120 =
     * -240.
     */
    private val initialSpeed = -1 * (.2f * sizeX) * maxSpeed
    private var elapsedTime = 0f
    private var lastEmitTime = 0f
    /**
     * Holds the frame time from the latest update, because updateRange passes it to each step.
     */
    private var frameTimeMs = 0L
    private var startIndex = 0
    private var currentIndex = 0
    
    /**
     * A var because sortParticles replaces it with a new sorted list.
     */
    private var particleList: List<Particle> = particles
    
    fun update(
        x: Float,
        y: Float,
        deltaTime: Float,
        frameTimeMs: Long,
        particleAtDestCallback: () -> Unit
    ) {
        // Update elapsed time
        this.elapsedTime += deltaTime
        this.frameTimeMs = frameTimeMs
        
        // Emit new particle if not expired
        if (lifetime > elapsedTime) {
            if (elapsedTime - lastEmitTime > threshold) {
                // The lastAdded flag is true only for the final slot. spread is passed in the
                // parameter named gravity.
                particleList[currentIndex].draw(
                    x,
                    y,
                    currentIndex == particleList.size - 1,
                    spread,
                    maxSpeed
                )
                // currentIndex advances but stops at the last slot instead of wrapping, so once it
                // gets there, later emissions redraw that same slot.
                if (currentIndex + 1 < particleList.size) {
                    setCurrentIndex(currentIndex + 1)
                }
                lastEmitTime = elapsedTime
            }
        }
        
        // Step live particles and hide the ones that are done
        if (startIndex <= currentIndex) {
            updateRange(
                startIndex,
                currentIndex,
                deltaTime,
                speedX,
                speedY,
                particleAtDestCallback
            )
        } else {
            updateRange(
                startIndex,
                particleList.size,
                deltaTime,
                speedX,
                speedY,
                particleAtDestCallback
            )
            updateRange(
                0,
                currentIndex,
                deltaTime,
                speedX,
                speedY,
                particleAtDestCallback
            )
        }
    }
    
    private fun setCurrentIndex(idx: Int) {
        currentIndex = idx
    }
    
    private fun setStartIndex(idx: Int) {
        startIndex = idx
    }
    
    private fun sortParticles() {
        // Sorts by radius, smallest first. startIndex and currentIndex keep their numbers, so
        // after the sort they point at whichever particles now sit in those slots.
        particleList = particleList.sortedWith(ParticleComparator())
    }
    
    private fun updateRange(
        start: Int,
        end: Int,
        deltaTime: Float,
        speedX: Float,
        speedY: Float,
        particleAtDestCallback: () -> Unit
    ) {
        // A half-open range, so end itself is not stepped.
        for (i in start..<end) {
            if (!particleList[i].step(
                    deltaTime,
                    frameTimeMs,
                    initialSpeed,
                    speedX,
                    speedY,
                    maxRadius,
                    { sortParticles() },
                    particleAtDestCallback
                )
            ) {
                // Each finished particle moves startIndex on by one, wrapping modulo size. For
                // example, with size 8 and startIndex 7, startIndex becomes 0.
                particleList[i].setVisible(false)
                setStartIndex((startIndex + 1) % particleList.size)
            }
        }
    }
    
    interface Particle {
        fun draw(
            originX: Float,
            originY: Float,
            lastAdded: Boolean,
            gravity: Float,
            maxSpeed: Float
        )
        
        /**
         * Returns false once the particle is done, and the emitter then hides it.
         */
        fun step(
            deltaTime: Float,
            frameTimeMs: Long,
            initialSpeed: Float,
            speedX: Float,
            speedY: Float,
            maxRadius: Float,
            sortFn: () -> Unit,
            particleAtDestCallback: () -> Unit
        ): Boolean
        
        fun setVisible(visible: Boolean)
        
        fun getRadius(): Float
    }
    
    /**
     * Orders particles by ascending getRadius().
     */
    internal class ParticleComparator : Comparator<Particle> {
        override fun compare(p1: Particle, p2: Particle): Int {
            return p1.getRadius().compareTo(p2.getRadius())
        }
    }
}
