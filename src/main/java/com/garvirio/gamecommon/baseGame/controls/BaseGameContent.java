/*
 * Surface container that adds two optional behaviours: aspect-ratio measuring and swipe detection.
 * setAspectRatio creates or updates the helper that onMeasure then defers to; without it,
 * measuring is left to the parent class. setOnSwipeListener stores a callback and builds a gesture
 * detector at once. Attaching rebuilds the detector from the stored callback and detaching drops
 * it, so touches reach the swipe logic only while a detector exists.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.gl.GlSurfaceContainer;
import app.player.AspectRatioMeasure;
import app.util.SwipeListener;

public class BaseGameContent extends GlSurfaceContainer {

    protected AspectRatioMeasure aspectRatioHelper = null;
    private GestureDetector swipeDetector;
    private SwipeListener.SwipeCallback swipeCallback;

    public BaseGameContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt here because detaching clears the detector; the stored callback lets a
        // re-attached view detect swipes again without another call to setOnSwipeListener.
        if (swipeCallback != null) {
            swipeDetector = new GestureDetector(getContext(), new SwipeListener(this, swipeCallback));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // release the gesture detector
        swipeDetector = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatioHelper != null) {
            aspectRatioHelper.measure2(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(aspectRatioHelper.getMeasuredWidth(),
                    aspectRatioHelper.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the event first and the swipe detector still sees it; the event
        // counts as consumed if either one took it.
        boolean res = super.onTouchEvent(event);

        boolean res2 = false;
        if (swipeDetector != null) {
            res2 = swipeDetector.onTouchEvent(event);
        }

        return res || res2;
    }

    /**
     * Sets the aspect ratio used when measuring
     */
    public void setAspectRatio(double ratio) {
        // The helper is created on the first call; later calls only change its ratio.
        if (aspectRatioHelper != null) {
            aspectRatioHelper.setAspectRatio(ratio);
        } else {
            aspectRatioHelper = new AspectRatioMeasure(ratio);
        }
    }

    public void setOnSwipeListener(SwipeListener.SwipeCallback swipeCallback) {
        this.swipeCallback = swipeCallback;
        // The detector is built straight away as well, so swipes work even when this runs after
        // attach.
        swipeDetector = new GestureDetector(getContext(), new SwipeListener(this, swipeCallback));
    }
}
