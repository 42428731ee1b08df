/*
 * Two View extensions that build a property animator, configure it, start it and return it. By
 * default both repeat forever in reverse, so the returned animator is the handle to stop them.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

fun View.fadeAlpha(
    from: Float = 0f,
    to: Float = 1f,
    duration: Long,
    repeatMode: Int = ObjectAnimator.REVERSE,
    repeatCount: Int = ObjectAnimator.INFINITE
): ObjectAnimator {
    // Animates the "alpha" property from from to to. With REVERSE it then runs back, which gives a
    // blink.
    return ObjectAnimator.ofFloat(this, "alpha", from, to).apply {
        setDuration(duration)
        setRepeatMode(repeatMode)
        setRepeatCount(repeatCount)
        start()
    }
}

fun View.pulseScale(
    to: Float = 1f,
    duration: Long,
    repeatMode: Int = ObjectAnimator.REVERSE,
    repeatCount: Int = ObjectAnimator.INFINITE,
    onEndListener: () -> Unit
): ObjectAnimator {
    // Only the end value is given, so each animation starts from the view's current scale.
    val scaleX = PropertyValuesHolder.ofFloat("scaleX", to)
    val scaleY = PropertyValuesHolder.ofFloat("scaleY", to)
    
    return ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY)
        .apply {
            setDuration(duration)
            setRepeatMode(repeatMode)
            setRepeatCount(repeatCount)
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}
                    // With INFINITE repeats this runs only after the animator is ended or
                    // cancelled, because Android calls onAnimationEnd after a cancel.
                    override fun onAnimationEnd(p0: Animator) {
                        onEndListener()
                    }
                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                }
            )
            start()
        }
}
