/*
 * Plays a chest animation from an atlas, at 0.04 time units per region, and draws it scaled into a
 * box narrower than the actor. Time advances only inside draw, through updateAnimation, using the
 * frame delta. Once time reaches 80% of the duration, the end callback fires once and the frame
 * then swings between 60% and 80%. setOnAnimationEnd starts playback; completeAnimation jumps to
 * the swinging part without calling back.
 */
package game.table

import app.celebration.ViewEventCallback
import app.presenter.LinearFilterAnimation
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

class ChestAnimationActor(
    size: Float,
    drawHeight: Float,
    pTextureAtlas: TextureAtlas,

) : Actor() {
    private var animation = LinearFilterAnimation(
        0.04f,
        pTextureAtlas.regions,
        Animation.PlayMode.NORMAL
    )

    private var playing = false
    private var pulsing = false
    private var pulsePhase = 0

    private var animationTime = 0f
    private var onAnimationEnd: ViewEventCallback?  = null
    private var hasCompleted = false

    private var drawWidth = 0f
    private var drawHeight = 0f
    private var drawX = 0f

    init {
        // Height follows the first region's aspect, so the atlas needs at least one region; e.g. a
        // 200 by 100 region with size 86 gives height 43.
        val ratio = pTextureAtlas.regions[0].regionWidth.toFloat() /
                pTextureAtlas.regions[0].regionHeight
        width = size
        height = size / ratio
        this.drawHeight = drawHeight
        // The drawn frame is 0.858 of drawHeight wide, and drawX centres it within the actor
        // width.
        drawWidth = drawHeight * 0.858f
        drawX = width / 2f - drawWidth / 2f
        setOrigin(Align.center)  // center pivot point
    }

    fun completeAnimation() {
        animationTime = animation.animationDuration * 0.80f
        playing = false
        hasCompleted = true
        pulsing = true
    }

    fun setOnAnimationEnd(onAnimationEnd: ViewEventCallback) {
        this.onAnimationEnd = onAnimationEnd
        playing = true
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // The frame is picked before updateAnimation advances time, so each draw shows the time
        // reached by the previous draw.
        val currentFrame = animation.getKeyFrame(animationTime, false)
        batch.draw(
            currentFrame,
            x + drawX,
            y,
            drawWidth / 2f,  // originX — relative to drawWidth not width
            drawHeight * 0.2f,  // originY
            drawWidth,
            drawHeight,
            scaleX,
            scaleY,
            rotation
        )

        updateAnimation()

    }

    fun updateAnimation() {
        if (!hasCompleted) {
            // hasCompleted guards this block so the callback fires once; e.g. 25 regions give a
            // duration of 1.0, with the end at 0.8.
            if (animationTime >= animation.animationDuration * 0.80f) {
                playing = false
                hasCompleted = true
                onAnimationEnd?.onComplete()
                pulsing = true
            }
        }

        if (playing) {
            animationTime += Gdx.graphics.deltaTime
        }

        // Once finished, play back and forth between 60% and 80% of the animation
        if (pulsing) {
            when (pulsePhase) {
                0 -> {
                    animationTime -= Gdx.graphics.deltaTime
                    if (animationTime <= animation.animationDuration * 0.6f)
                        pulsePhase = 1
                }

                1 -> {
                    animationTime += Gdx.graphics.deltaTime
                    if (animationTime >= animation.animationDuration * 0.80f)
                        pulsePhase = 0
                }
            }
        }
    }
}
