/*
 * Adapts an AnimatorHolder.Action into a ValueAnimator update listener, passing each animation
 * frame to AnimatorHolder.notifyUpdate, which calls the action's onComplete.
 */
package app.player;

import android.animation.ValueAnimator;

public final class ForwardingUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {

    private final AnimationHelper.AnimatorHolder.Action action;

    public ForwardingUpdateListener(AnimationHelper.AnimatorHolder.Action action) {
        this.action = action;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AnimationHelper.AnimatorHolder.notifyUpdate(action, valueAnimator);
    }
}
