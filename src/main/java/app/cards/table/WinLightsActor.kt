/*
 * Plays a looping light animation from three images loaded into an atlas, drawn centred on a given
 * point and raised by 16 units. Frames advance every 0.1 s of accumulated frame time, and clearing
 * the actor also disposes the atlas.
 */
package app.cards.table

import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor

class WinLightsActor(
    private val cx: Float,
    private val cy: Float,
    private val width: Float,
    private val height: Float,
    assetManager: AssetLoader
) : Actor() {

    private val atlas: TextureAtlas = assetManager.loadAtlas(
        arrayOf("images/win_lights_1.png", "images/win_lights_2.png", "images/win_lights_3.png")
    )
    private val animation = Animation(0.1f, atlas.regions, Animation.PlayMode.LOOP)
    private var elapsedTime = 0.0f

    init {
        setSize(width, height)
        setPosition(cx - width / 2, cy - height / 2 + 16)
    }

    override fun clear() {
        atlas.dispose()
        super.clear()
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        elapsedTime += Gdx.graphics.deltaTime
        // For example, an elapsed time of 0.25 s gives frame index 2 before it wraps by the frame
        // count.
        batch?.draw(animation.getKeyFrame(elapsedTime, true), x, y, getWidth(), getHeight())
    }
}
