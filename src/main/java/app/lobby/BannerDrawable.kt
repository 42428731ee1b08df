/*
 * Cycles through the layers of a LayerDrawable built from a BannerList, holding each banner for
 * the display time of the model at the same index and then cross-fading to the next. start()
 * enters PAUSED at index 0 and stamps the clock. Each draw() reads SystemClock.uptimeMillis,
 * switches PAUSED to RUNNING once the hold is over, blends the current and next layer while
 * RUNNING, and drops back to PAUSED on the next index when the fade ends. draw() closes with
 * invalidateSelf, so frames keep being requested.
 */
package app.lobby

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import app.filter.BannerList

class BannerDrawable(private val bannerModels: BannerList) : LayerDrawable(bannerModels.drawables), Drawable.Callback {

    enum class AnimationState {
        STOP, STARTING, PAUSED, RUNNING
    }

    private var currentDisplayIndex = 0
    private var blendAlpha = 0
    private var fromAlpha = 0
    private var toAlpha = 0
    private var lastChangeTime = 0L
    private var transitionDuration = 1000L
    private var pauseDuration = 0L

    private val background = ColorDrawable(-0x1000000)
    private var state = AnimationState.STOP

    val currentIndex: Int
        get() = currentDisplayIndex

    /**
     * Display time is read in seconds and converted to milliseconds, e.g. 2.5 becomes 2500.
     */
    private fun getDisplayDuration(index: Int): Long {
        return (bannerModels.models[index].displayTime * 1000).toLong()
    }

    fun start() {
        fromAlpha = 0
        toAlpha = 255
        pauseDuration = getDisplayDuration(0)
        lastChangeTime = SystemClock.uptimeMillis()
        state = AnimationState.PAUSED
        currentDisplayIndex = 0
        background.setBounds(getDrawable(0).bounds)
        invalidateSelf()
    }

    fun stop() {
        state = AnimationState.STOP
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        var blendComplete = false
        when (state) {
            AnimationState.STOP -> {
                blendComplete = false
            }
            AnimationState.STARTING -> {
                state = AnimationState.RUNNING
            }
            AnimationState.PAUSED -> {
                // The hold is over, so the clock restarts and the fade below measures from the
                // start of the transition.
                if (SystemClock.uptimeMillis() - lastChangeTime > pauseDuration) {
                    lastChangeTime = SystemClock.uptimeMillis()
                    state = AnimationState.RUNNING
                } else {
                    blendComplete = true
                }
            }
            else -> {
                blendComplete = true
            }
        }

        // Linear fade from fromAlpha to toAlpha: with the 1000 ms duration, 250 ms elapsed gives
        // proportion 0.25 and blendAlpha 63 (63.75 truncated), and from 1000 ms on the alpha stays
        // at 255 and the fade counts as complete.
        if (lastChangeTime >= 0) {
            val elapsedTime = SystemClock.uptimeMillis() - lastChangeTime
            val proportion = elapsedTime.toFloat() / transitionDuration.toFloat()
            val completed = proportion >= 1f
            val completedAmount = Math.min(proportion, 1f)
            blendAlpha = (fromAlpha + (toAlpha - fromAlpha) * completedAmount).toInt()
            blendComplete = completed
        }

        if (state == AnimationState.RUNNING) {
            // Wraps past the last layer, e.g. with 3 layers index 2 is followed by 0.
            val nextIndex = (currentDisplayIndex + 1) % numberOfLayers
            val currentDrawable = getDrawable(currentDisplayIndex)
            val nextDrawable = getDrawable(nextIndex)

            background.draw(canvas)
            // The layers are shared with the LayerDrawable, so each alpha is put back to 255 right
            // after drawing.
            currentDrawable.alpha = 255 - blendAlpha
            currentDrawable.draw(canvas)
            currentDrawable.alpha = 255

            if (blendAlpha > 0) {
                nextDrawable.alpha = blendAlpha
                nextDrawable.draw(canvas)
                nextDrawable.alpha = 255
            }

            // Fade done: the next layer becomes current, the clock restarts and that layer's own
            // display time is held.
            if (blendComplete) {
                currentDisplayIndex = nextIndex
                lastChangeTime = SystemClock.uptimeMillis()
                pauseDuration = getDisplayDuration(currentDisplayIndex)
                state = AnimationState.PAUSED
            }
        } else if (currentDisplayIndex < numberOfLayers) {
            background.draw(canvas)
            val currentDrawable = getDrawable(currentDisplayIndex)
            currentDrawable.draw(canvas)
        }

        invalidateSelf()
    }
}
