package app.presenter

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEmitter
import java.io.BufferedReader

/**
 * Draws particles from the count cached when particles are added, in reverse order, with standard
 * alpha blending.
 */
class ActiveParticleEmitter(reader: BufferedReader) : ParticleEmitter(reader) {
    // Particle count captured whenever particles are added; draw uses this cached value
    private var activeCount: Int = getActiveCount()

    override fun addParticle() {
        super.addParticle()
        activeCount = getActiveCount()
    }

    override fun addParticles(count: Int) {
        super.addParticles(count)
        activeCount = getActiveCount()
    }

  override fun draw(spriteBatch: Batch?) {
        spriteBatch?.let {
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
            val particles = getParticles()
            // Walks from the highest index down to 0, so earlier particles are drawn last, on top.
            for (i in activeCount - 1 downTo 0) {
                particles[i]?.draw(spriteBatch)
            }
        }
    }
}
