package app.presenter

import com.badlogic.gdx.graphics.g2d.Sprite

class SpriteFader(private val pingPong: Boolean = true) {

    private var startAlpha: Float = 1.0f
    private var endAlpha: Float = 0.0f
    private var speed: Float = 0.0f

    private var sprite: Sprite? = null
    private var alpha: Float = 1.0f
    private var direction: Int = -1 // 1 for increasing, -1 for decreasing

    // Clear the sprite reference
    fun reset() {
        sprite = null
    }

    // Set the starting alpha value
    fun setStartAlpha(value: Float) {
        this.startAlpha = value
    }

    // Set the fading speed
    fun setSpeed(value: Float) {
        this.speed = value
    }

    // Set the sprite to be faded
    fun setSprite(spr: Sprite?) {
        this.sprite = spr
    }

    // Set the ending alpha value
    fun setEndAlpha(value: Float) {
        this.endAlpha = value
    }

    /**
     * In ping-pong mode alpha bounces between endAlpha and startAlpha; otherwise it only rises and
     * stops at 1.
     */
    fun update(dT: Float) {
        if (pingPong) {
            // Example: speed 2, dT 0.1, falling from 1 gives alpha 0.8 next frame.
            alpha += dT * speed * direction

            if (alpha >= startAlpha) {
                alpha = startAlpha
                direction = -1
            } else if (alpha <= endAlpha) {
                alpha = endAlpha
                direction = 1
            }
        } else {
            alpha += dT * speed
            if (alpha >= 1.0f) {
                alpha = 1.0f
            }
        }

        sprite?.setAlpha(alpha)
    }
}
