/*
 * Makes a subclass-supplied view blink its background between a highlight color and a darker one,
 * for pages that need to draw attention to one control. The view comes from createAnimatedView in
 * onActivityCreated, and the blink runs between startAnimation and endAnimation. A tap on the view
 * first ends the blink and then hands the click to onAnimatedViewClick. When the animator ends,
 * the view is set back to the normal background, and onDestroy cancels the animator and clears the
 * click listener.
 */
package com.garvirio.gamecommon.baseGame.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.core.ResourceIdsPrimary;
import app.game.TicketInfo;
import app.util.ColorPalette;

public abstract class AnimatedBackgroundFragment extends SubMenuFragment {

    protected View animatedView;
    /**
     * Built once per instance in the constructor and used by startAnimation and endAnimation;
     * onDestroy cancels it and sets it to null.
     */
    protected ValueAnimator backgroundAnimator;

    public AnimatedBackgroundFragment() {
        // Blinks the background between the highlight color and dark grey until ended.
        int startColor = ColorPalette.resolveColor(ResourceIdsPrimary.highlight_background);
        int endColor = Color.parseColor("#282828");
        backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        // Each pass takes 750 ms, and REVERSE plays the next pass backwards, so one full blink
        // there and back lasts 1500 ms. INFINITE means it only stops through end or cancel.
        backgroundAnimator.setDuration(750);
        backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backgroundAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Each frame hands the interpolated ARGB Integer to onAnimationUpdate, which paints it on
        // the view.
        backgroundAnimator.addUpdateListener(AnimatedBackgroundFragment.this::onAnimationUpdate);
        backgroundAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the animator ends, the view shows the normal background rather than
                // whatever blink color was last applied.
                animatedView.setBackgroundColor(ColorPalette.resolveColor(ResourceIdsPrimary.normal_background));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        animatedView.setBackgroundColor((Integer) animation.getAnimatedValue());
    }

    private void onViewClick(View view) {
        // The blink is ended before the subclass handles the click, so the normal background is
        // already restored when onAnimatedViewClick runs.
        endAnimation();
        onAnimatedViewClick();
    }

    protected TicketInfo getStatsProvider() {
        return userInfo.getCurrentGameRoom();
    }

    public void setAnimationEnabled(boolean enabled) {
    }

    protected void startAnimation() {
        // Without this guard, a second call would restart the blink from the highlight color.
        if (!backgroundAnimator.isRunning()) {
            backgroundAnimator.start();
        }
    }

    protected void endAnimation() {
        backgroundAnimator.end();
    }

    protected abstract void onAnimatedViewClick();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The animated view is taken from the new view on every start, a restore included.
        animatedView = createAnimatedView(getActivity());
        animatedView.setOnClickListener(AnimatedBackgroundFragment.this::onViewClick);
        // The view starts with the normal color, so it looks unhighlighted until startAnimation is
        // called.
        animatedView.setBackgroundColor(ColorPalette.resolveColor(ResourceIdsPrimary.normal_background));
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract View createAnimatedView(Context context);

    @Override
    public void onDestroy() {
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
        if (animatedView != null) {
            animatedView.setOnClickListener(null);
        }
        super.onDestroy();
    }
}
