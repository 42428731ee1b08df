/*
 * Draws one atlas region as a sprite that alternates between regions 0 and 1 until a character is
 * shown, then holds that character's region. Every draw copies the actor's size, scale, position
 * and alpha onto the sprite, so scene2d actions for fading, moving, scaling and flipping appear
 * directly on it. Each draw also steps the frame and runs the actor's actions with a capped delta.
 * The animated methods end by firing their callback and clearing all actions.
 */
package app.cards.table

import app.celebration.ViewEventCallback
import app.presenter.ActorUtils
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction
import com.badlogic.gdx.utils.Align
import kotlin.math.min

class FadingSpriteActor(
    width: Float,
    private val atlas: TextureAtlas
) : Actor() {

    private var sprite = Sprite(atlas.regions[0] as TextureRegion)
    private val stepInertval = 0.02f
    private var elapsed = 0.0f
    private var animating = true
    private var step = 0
    private var frame = 0

    private fun advance(delta: Float) {
        if (animating) {
            elapsed += delta
            // Steps at most one frame per call: with elapsed 0.019 and a delta of 1/30, elapsed
            // becomes about 0.052, only the remainder of about 0.012 is kept, and a single frame
            // is loaded.
            if ((elapsed / stepInertval).toInt() > 0) {
                elapsed %= stepInertval
                loadFrame((step++) % 2)
            }
        }
    }

    private fun loadChar(ch: Char) {
        // Regions 0 and 1 hold the alternating frames, so character codes are offset by 2. For
        // example, 'A' (65) selects region 67, and the atlas must hold that many regions for
        // preDraw to find it.
        loadFrame(ch.toInt() + 2)
    }

    private fun loadFrame(index: Int) {
        frame = index
    }

    init {
        // Height keeps region 0's aspect ratio: a 100x150 region with width 50 gives a ratio of
        // about 0.667 and a height of 75.
        val ratio =
            (atlas.regions[0] as TextureAtlas.AtlasRegion).regionWidth.toFloat() / (atlas.regions[0] as TextureAtlas.AtlasRegion).regionHeight
        setWidth(width)
        setHeight(width / ratio)
        setOrigin(Align.center)
        sprite.setSize(sprite.width, sprite.height)
        sprite.setPosition(sprite.x, sprite.y)
    }

    private fun preDraw() {
        sprite.setOriginCenter()
        sprite.setSize(getWidth(), getHeight())
        sprite.setScale(scaleX, scaleY)
        sprite.setPosition(getX(), getY())
        sprite.setRegion(atlas.regions[frame])
        // Carrying the actor's alpha into the sprite is what makes fadeOut visible.
        sprite.setAlpha(color.a)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        preDraw()
        sprite.draw(batch, parentAlpha)
        // Capping the step at 1/30 s keeps a stalled frame from jumping through a fade or a move.
        val timeDedelta = min(1f / 30f, Gdx.graphics.deltaTime)
        advance(timeDedelta)
        this.act(timeDedelta)
    }

    fun fadeOut(viewEventCallback: ViewEventCallback) {
        addAction(Actions.sequence(Actions.fadeOut(ActorUtils.toSeconds(200)), Actions.run {
            viewEventCallback.onEvent()
            clearActions()
        }))
    }

    fun placeAt(x: Float, y: Float, amount: Float, animate: Boolean, viewEventCallback: ViewEventCallback) {
        if (!animate) {
            setPosition(x, y)
            setScale(amount)
            viewEventCallback.onEvent()
        } else {
            addAction(Actions.sequence(
                Actions.parallel(
                    Actions.moveTo(x, y, ActorUtils.toSeconds(250)),
                    Actions.scaleTo(amount, amount, ActorUtils.toSeconds(250))
                ), Actions.run {
                    viewEventCallback.onEvent()
                    clearActions()
                }
            ))
        }
    }

    fun moveTo(x: Float, y: Float, animate: Boolean) {
        if (!animate) {
            setPosition(x, y)
        } else {
            addAction(Actions.moveTo(x, y, ActorUtils.toSeconds(250)))
        }
    }

    fun flip(ch: Char, animate: Boolean, viewEventCallback: ViewEventCallback?) {
        animating = false // Stops update of frame by advance
        if (!animate) {
            loadChar(ch)
            viewEventCallback?.onEvent()
        } else {
            // Squeezes the X scale to zero, swaps the region while the sprite is edge-on, then
            // restores scale 1, which also discards any scale set by placeAt.
            val a1 = Actions.scaleTo(0.0f, 1f, ActorUtils.toSeconds(200))
            val a2 = Actions.run { loadChar(ch) }
            val a3 = Actions.scaleTo(1f, 1f, ActorUtils.toSeconds(200))
            val a4 = Actions.run {
                viewEventCallback?.onEvent()
                clearActions()
            }
            addAction(SequenceAction(a1, a2, a3, a4))
        }
    }

    fun reset() {
        animating = true
    }
}
