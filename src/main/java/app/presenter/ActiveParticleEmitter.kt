package app.presenter

import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEmitter
import java.io.BufferedReader

/**
 * Draws the live particles in reverse order, with standard alpha blending.
 */
class ActiveParticleEmitter(reader: BufferedReader) : ParticleEmitter(reader) {
    // The emitter's flags of live particle slots, which libgdx keeps private: particles that die
    // leave dead slots among the live ones, so no count of them bounds the live ones.
    private val activeFlags = ParticleEmitter::class.java.getDeclaredField("active").apply { isAccessible = true }

  override fun draw(spriteBatch: Batch?) {
        spriteBatch?.let {
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
            val particles = getParticles()
            val active = activeFlags.get(this) as BooleanArray
            // Walks from the highest index down to 0, so earlier particles are drawn last, on top.
            for (i in active.size - 1 downTo 0) {
                if (active[i]) particles[i]?.draw(spriteBatch)
            }
        }
    }
}
