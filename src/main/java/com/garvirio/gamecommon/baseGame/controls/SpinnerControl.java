/*
 * Draws a twelve-bar loading spinner whose bars fade from transparent to a mostly opaque grey, and
 * turns it in 30-degree steps. An animator created on attach counts from 0 to 12 every 1200 ms.
 * updateRotation turns each count into an angle and invalidates only while the view is visible.
 * Detaching cancels the animator, and setVisibility pauses or resumes it. Without an exact size
 * from the parent, the view measures 30dp square.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppHelper;

public class SpinnerControl extends View {

    private Paint paint;
    private RectF bounds;
    private ValueAnimator animator;
    /**
     * Angle in degrees, always a multiple of 30, that onDraw applies before drawing the bars.
     */
    private float rotation = 0;

    public SpinnerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);

        bounds = new RectF(0,0,0,0);
    }

    private void updateRotation(ValueAnimator va) {
        int percent = (Integer) va.getAnimatedValue();
        // A count of 3 gives 90 degrees. A count of 12 gives 360, which draws the same as 0, so
        // the turn looks continuous when the animator restarts.
        float newRotation = percent * 30;
        if(rotation != newRotation) {
            if(getVisibility() == View.VISIBLE) {
                rotation = newRotation;
                invalidate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ValueAnimator va = animator = ValueAnimator.ofInt(0, 12);
        va.setDuration(1200);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setRepeatMode(ValueAnimator.RESTART);
        // A null interpolator makes the animator linear, so each 30-degree step lasts the same
        // time, about 100 ms.
        va.setInterpolator(null);
        va.addUpdateListener(this::updateRotation);
        va.start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thirtyRad = 30f;
        float inc = 21.25f;
        int w = getWidth();
        int h = getHeight();
        float w2 = w * .5f;
        float h2 = h * .5f;
        canvas.rotate(rotation, w2, h2);
        // One bar is a rounded rectangle from 47% to 53% of the width and 10% to 30% of the
        // height, above the centre. Each pass of the loop turns the canvas 30 degrees further
        // before drawing it again.
        bounds.set(w*.47f, h*.1f, w*.53f, h*.3f);
        canvas.save();
        for(int i = 0; i < 12; i++) {
            int brightness = (int) (inc * i);
            // Brightness goes into alpha and all three colour channels. Bar 0 is fully
            // transparent, and bar 11 gets 21.25 × 11 = 233, giving 0xE9E9E9E9.
            int color = brightness + (brightness << 8) + (brightness << 16) + (brightness << 24);
            paint.setColor(color);
            canvas.rotate(thirtyRad, w2, h2);
            canvas.drawRoundRect(bounds, w * .1f, h * .1f, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(AppHelper.dpToPxInt(30), MeasureSpec.EXACTLY);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(AppHelper.dpToPxInt(30), MeasureSpec.EXACTLY);

        super.onMeasure(w, h);
    }

    @Override
    public void setVisibility(int v) {
        // Only a real change pauses or resumes the animator. A paused animator keeps its position,
        // so the spin continues from where it stopped.
        if(v != getVisibility()) {
            if(animator != null) {
                if(v == VISIBLE)
                    animator.resume();
                else
                    animator.pause();
            }
        }
        super.setVisibility(v);
    }
}
