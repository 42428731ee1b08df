/*
 * Runs one number animation per listener, each posted through DelayedRunner after its index times
 * stagger, so the animations start one after another. scheduleFloat passes each value to a
 * FloatListener. scheduleScale passes values to plain lambdas and can apply an easing curve. It
 * also has start and end hooks that only the last listener's animation fires. If no listeners are
 * given, nothing is posted and neither hook ever runs.
 */
package app.animation

import android.animation.Animator
import android.animation.TimeInterpolator
import app.player.AnimationHelper.NumberAnimator
import app.player.DelayedRunner

abstract class AnimationBatch {

    /** A view that a batch fades: value runs from 0 (hidden) to 1000 (shown). */
    interface Listener {
        fun applyFade(value: Float)
    }
    
    /**
     * Receives each value that a scheduleFloat animation produces between from and to.
     */
    interface FloatListener {
        fun update(value: Float)
    }
    
    companion object Staggerer {
        fun scheduleFloat(
            from: Float = 0f,
            to: Float,
            stagger: Long,
            duration: Long,
            vararg pListeners: FloatListener
        ) {
            // The listener at index i is posted with delay i * stagger. With stagger 50 and three
            // listeners, the delays are 0, 50 and 100.
            for ((i, listener) in pListeners.withIndex()) {
                DelayedRunner.postDelayed({
                    object : NumberAnimator(from, to) {
                        @Override
                        override fun onFloatValue(value: Float) {
                            listener.update(value)
                        }
                        
                        @Override
                        override fun onAnimationEnd(animator: Animator) {
                            // Clears the animator's listeners once it ends, so this anonymous
                            // animator gets no further callbacks.
                            animator.removeAllListeners()
                        }
                    }.startWithDuration(duration)
                }, i * stagger)
            }
        }
        
        fun scheduleScale(
            from: Float = 0f,
            to: Float,
            stagger: Long,
            duration: Long,
            vararg pListeners: (Float) -> Unit,
            ease: ((Float) -> Float)? = null,
            onStart: (() -> Unit)? = null,
            onEnd: (() -> Unit)? = null,
        ) {
            for ((i, listener) in pListeners.withIndex()) {
                DelayedRunner.postDelayed({
                    object : NumberAnimator(from, to) {
                        init {
                            if (ease != null) {
                                // A TimeInterpolator maps the elapsed fraction to an eased
                                // fraction, so ease shapes the timing without changing the from
                                // and to values.
                                interpolator = TimeInterpolator { ease(it) }
                            }
                        }
                        
                        @Override
                        override fun onFloatValue(value: Float) {
                            listener(value)
                        }
                        
                        @Override
                        override fun onAnimationEnd(animator: Animator) {
                            // Only the last index fires onEnd, so it runs once, when the
                            // latest-started animation ends. With stagger 100, duration 300 and
                            // three listeners, that is at 200 + 300 = 500.
                            if (i == pListeners.lastIndex && onEnd != null) {
                                onEnd()
                            }
                            animator.removeAllListeners()
                        }
                        
                        @Override
                        override fun onAnimationStart(animator: Animator) {
                            // Keeps NumberAnimator's own start handling before the hook runs.
                            super.onAnimationStart(animator)
                            // onStart fires when the last staggered animation begins, not the
                            // first.
                            if (i == pListeners.lastIndex && onStart != null) {
                                onStart()
                            }
                        }
                    }.startWithDuration(duration)
                }, i * stagger)
            }
        }
    }
}
