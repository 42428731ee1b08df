/*
 * Animator listener that, once its animation ends, broadcasts a GAME_VIEW_HIDE notification and
 * detaches itself from the stored animator; start, cancel and repeat events do nothing.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.garvirio.gamecommon.util.NotificationCenter;

class ShowEndListener implements Animator.AnimatorListener
{
    final PlayerTablePopup dataModel;
    final ObjectAnimator oAnimate;

    ShowEndListener(PlayerTablePopup dataModel, ObjectAnimator oAnimate)
    {
        this.dataModel = dataModel;
        this.oAnimate = oAnimate;
    }

    @Override
    public void onAnimationStart(Animator t_oAnim) {

    }

    @Override
    public void onAnimationEnd(Animator t_oAnim)
    {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_VIEW_HIDE);
        // Detaching means a later run of this animator dispatches nothing unless the listener is
        // added again.
        this.oAnimate.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator t_oAnim) {

    }

    @Override
    public void onAnimationRepeat(Animator t_oAnim) {

    }
}
