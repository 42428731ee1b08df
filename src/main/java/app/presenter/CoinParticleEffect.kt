/*
 * A particle effect whose images come from a coin sprite sheet cut into 54 regions named coin1 to
 * coin54, and whose emitters are ActiveParticleEmitter instances. The constructor loads the effect
 * file against that atlas and moves the effect to the given position. The two draw methods let
 * callers draw the first and second emitters separately.
 */
package app.presenter

import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.ParticleEmitter
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.utils.StreamUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class CoinParticleEffect(x: Float, y: Float, private val assetManager: AssetLoader) :
    ParticleEffect() {
    private val coinCount = 54

    private val coinNames = Array(coinCount) { "coin${it + 1}" }

    init {
        // Load the particle effect from the file
        val particleEffectFile = Gdx.files.internal("data/particles_big_win")

        // Create a TextureAtlas from the coin sprite sheet
        val atlas = assetManager.createAtlas(
            "images/dolar_coin.png",
            8,
            7,
            coinCount,
            coinNames
        )

        // Load the particle effect with the atlas
        this.load(particleEffectFile, atlas)

        // Place the particle effect at the given position
        this.setPosition(x, y)
    }

    fun drawFirstEmitter(batch:Batch, delta: Float) {
        // The size checks make an effect file with fewer emitters draw nothing instead of failing
        // on a missing index.
        if (emitters.size > 0) {
            emitters[0].draw(batch, delta)
        }
    }
    fun drawSecondEmitter(batch: Batch, delta: Float) {
        if (emitters.size > 1) {
            // Updating and then drawing as two calls does the same steps that
            // emitters[0].draw(batch, delta) does in one.
            emitters[1].update(delta)
            emitters[1].draw(batch)
        }
    }

    override fun load(effectFile: FileHandle, atlas: TextureAtlas) {
        super.load(effectFile, atlas)
        loadEmitters(effectFile)
        loadEmitterImages(atlas, null)
    }

    override fun loadEmitters(effectFile: FileHandle) {
        val input = effectFile.read()
        emitters.clear()
        var reader = null as BufferedReader?
        try {
            reader = BufferedReader(InputStreamReader(input), 512);
            // newEmitter reads one emitter block, and the readLine after it consumes the line that
            // follows; a null there, at end of input, ends the loop.
            do {
                emitters.add(newEmitter(reader));
            } while (reader.readLine() != null);
        } catch (ex: IOException) {
            throw GdxRuntimeException("Error loading effect: " + effectFile, ex);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    override fun newEmitter(reader: BufferedReader): ParticleEmitter {
        return ActiveParticleEmitter(reader)
    }
}
