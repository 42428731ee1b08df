/*
 * Runs one endlessly repeating, reversing animation on a single view and passes each animation
 * frame to keyed listeners, giving each its key, a state derived from a frame counter and the
 * interpolated time. start() builds the animation lazily, attaches a listener that advances the
 * counter on start and on every repeat, then starts it on the view. putItem and removeItem change
 * the set of listeners while it runs, and clear() cancels the animation and drops the listeners
 * and the view.
 */
package app.animation2

import android.view.View
import android.view.animation.Animation
import app.player.AnimationHelper
import com.garvirio.gamecommon.baseGame.controls.chat.ChatExtendedPlayerNick.AnimationState
import java.util.concurrent.ConcurrentHashMap

class BlinkAnimator(private var view: View?) {

    /**
     * A ConcurrentHashMap lets items be added or removed while applyValue is iterating, because
     * its iteration is weakly consistent and does not throw ConcurrentModificationException.
     */
    private val items = ConcurrentHashMap<Int, AnimationStateListener>()
    private val durationMillis = 750L
    private var animation: AnimationHelper.ButtonSlideAnimation? = null
    /**
     * It is -1 before the first start, and onAnimationStart turns it into 0 in either branch,
     * because -1 + 1 is also 0.
     */
    private var frameIndex = -1
    private var started = false

    fun start() {
        if (animation == null) {
            animation =
                    object : AnimationHelper.ButtonSlideAnimation(durationMillis, 1f, 0f) {
                        override fun applyValue(interpolatedTime: Float) {
                            super.applyValue(interpolatedTime)
                            items.forEach {
                                it.value.updateAnimation(
                                        it.key,
                                        AnimationState.fromCode(frameIndex),
                                        interpolatedTime
                                )
                            }
                        }
                    }
        }
        animation.let {
            if (!started && it != null) {
                // REVERSE together with INFINITE makes every other cycle play backwards, so
                // listeners see interpolatedTime rise and then fall until clear() cancels the
                // animation.
                it.repeatMode = Animation.REVERSE
                it.repeatCount = Animation.INFINITE
                it.fillAfter = true
                it.setAnimationListener(
                        object : Animation.AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {
                                started = true
                                frameIndex =
                                        if (AnimationState.fromCode(frameIndex) ===
                                                        AnimationState.SHOW_TEXT_CONTROL
                                        ) {
                                            0
                                        } else {
                                            frameIndex + 1
                                        }
                            }

                            // Counts cycles upward and wraps to 0 once the counter's state is
                            // SHOW_TEXT_CONTROL; for example, if fromCode(2) gave that state, the
                            // repeats would produce 1, 2, 0, 1, 2 and so on.
                            override fun onAnimationRepeat(p0: Animation?) {
                                frameIndex =
                                        if (AnimationState.fromCode(frameIndex) ===
                                                        AnimationState.SHOW_TEXT_CONTROL
                                        ) {
                                            0
                                        } else {
                                            frameIndex + 1
                                        }
                            }

                            override fun onAnimationEnd(p0: Animation?) {}
                        }
                )
                // Nothing is started once clear() has set view to null.
                view?.startAnimation(it)
            }
        }
    }

    fun putItem(key: Int, item: AnimationStateListener) {
        items[key] = item
    }

    fun removeItem(key: Int) {
        items.remove(key)
    }

    fun clear() {
        animation?.cancel()
        items.clear()
        view = null
    }
}
