/*
 * Draws a magnifier that slides over the wheels in four stops and sizes every piece from the
 * wheels view's measured square. setWheelsLayout hooks a layout listener that records the square's
 * size and horizontal offset. Nothing is drawn until that listener has run, and from then on
 * onDraw uses the drawables and bitmap loaded by setStyle, so setStyle must run first. moveToIndex
 * animates one step from the previous stop to the given one, or jumps straight to stop 0, and a
 * finished step reports its target index to the listener. Each draw also recomputes the public
 * lens fields.
 */
package com.garvirio.gamecommon.premiumSpin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

public class PSMagnifier
        extends View {

    public class MagnifierStepAnimation
            extends Animation
            implements Animation.AnimationListener {

        /**
         * Both indexes point into positions and scales.
         */
        int fromIndex;

        int toIndex;

        public MagnifierStepAnimation(int fromIndex, int toIndex) {
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;

            // Each step runs for 550 ms at a constant rate.
            setDuration(550);
            setInterpolator(new LinearInterpolator());
            setAnimationListener(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between two stops: stepping from 1 to 2 at time 0.5 gives position
            // 0.235 + 0.5 * 0.11 = 0.29 of the wheel size.
            positionValue = positions[fromIndex] + interpolatedTime * (positions[toIndex] - positions[fromIndex]);
            scaleValue = scales[fromIndex] + interpolatedTime * (scales[toIndex] - scales[fromIndex]);

            invalidate();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only a step that ends normally reports here; cancelAnimation removes this listener
            // before it clears the step.
            if (listener != null) {
                listener.onStopped(toIndex);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
        @Override
        public void onAnimationStart(Animation animation) { }
    }

    /**
     * Each position is the handle's centre, as a fraction of the wheel size measured from
     * wheelOffset. Each scale multiplies the handle's size, which reaches full size only at the
     * last stop.
     */
    private static final float[] positions = new float[]{0.115f, 0.235f, 0.345f, 0.5f};
    private static final float[] scales = new float[]{0.8f, 0.8f, 0.8f, 1f};

    private Drawable handleDrawable;

    private Drawable limbDrawable;

    private Bitmap magnifiedBitmap;

    private View wheelsView;

    /**
     * These values are written by the step animation or setIndex, and onDraw reads them.
     */
    private float positionValue = 0f;
    private float scaleValue = 0f;

    private int wheelSize = 0;
    private int wheelOffset = 0;

    private MagnifierListener listener;

    private Paint paint;

    private Rect srcRect;

    private Rect dstRect;

    /**
     * Lens geometry is rewritten on every draw and stays zero until the first draw with a wheels
     * view.
     */
    public int lensWidth = 0;
    public int lensHeight = 0;
    public int lensLeft = 0;
    public int lensTop = 0;

    interface MagnifierListener {
        void onStopped(int positionIndex);
    }

    public PSMagnifier(Context context, AttributeSet attrs) {
        super(context, attrs);

        positionValue = positions[0];
        scaleValue = scales[0];

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        srcRect = new Rect();
        dstRect = new Rect();
    }

    private void updateFromView(View wheelsView) {
        this.wheelsView = wheelsView;

        // Uses the smaller side as a square and centres it horizontally: a 1080 by 900 view gives
        // size 900 and offset 90.
        this.wheelSize = Math.min(this.wheelsView.getMeasuredWidth(), this.wheelsView.getMeasuredHeight());
        this.wheelOffset = (int) ((this.wheelsView.getMeasuredWidth() - this.wheelSize) / 2f);

        postInvalidate();
    }

    /**
     * Index 0 jumps without animation, 1 to 3 animate, and any other value is ignored.
     */
    public void moveToIndex(int positionIndex) {
        if (positionIndex == 0) {
            setIndex(positionIndex);

        } else if (positionIndex > 0 && positionIndex < 4) {
            // The step always starts at the stop before the target, wherever the magnifier
            // currently is.
            startAnimation(new MagnifierStepAnimation(positionIndex - 1, positionIndex));
        }
    }

    public void cancelAnimation() {
        Animation animation = getAnimation();
        if (animation != null) {
            // The listener is detached first, so clearing the step never calls onStopped.
            animation.setAnimationListener(null);
            clearAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the wheels view has reported its layout once.
        if (wheelsView == null) {
            return;
        }

        int screenHeight = getHeight();

        // With wheel size 900 at scale 0.8, the handle is 225 px. Its left edge is round(90 +
        // 103.5 - 112) = 82, because the halving of handleSize is integer division.
        int handleSize = Math.round(wheelSize * 0.3118783f * scaleValue);
        int handleLeft = Math.round(wheelOffset + wheelSize * positionValue - handleSize / 2);
        int handleTop = (screenHeight - handleSize) / 2;

        limbDrawable.setBounds(handleLeft, handleTop, handleLeft + handleSize, handleTop + handleSize);

        // The lens rectangle sits just left of the wheel square, with its right edge at
        // wheelOffset. At size 900 it is 299 by 110 px with left edge -209.
        lensWidth = Math.round(wheelSize * 0.3323581f);
        lensHeight = Math.round(lensWidth * 0.36795774f);

        lensLeft = wheelOffset - lensWidth;
        // Centres the lens vertically, then shifts it down by 0.1387 of its own height halved.
        lensTop = Math.round((screenHeight - lensHeight + lensHeight * 0.1387f) * 0.5f);
        handleDrawable.setBounds(lensLeft, lensTop, lensLeft + lensWidth, lensTop + lensHeight);

        int magnifySize = Math.round(wheelSize * 0.40023404f);
        int magnifyHeight = Math.round(magnifySize * 0.26754385f);
        // The strip's right end lies about 0.31 of a handle width inside the moving square, so the
        // strip trails behind it.
        dstRect.left = Math.round(handleLeft - magnifySize + handleSize * 0.30769232f);
        dstRect.top = Math.round((screenHeight - magnifyHeight + magnifyHeight * 0.1639f) * 0.5f);
        dstRect.right = dstRect.left + magnifySize;
        dstRect.bottom = dstRect.top + magnifyHeight;

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = magnifiedBitmap.getWidth();
        srcRect.bottom = magnifiedBitmap.getHeight();

        // If the lens's quarter point lies right of the strip's start, it crops the destination
        // and source by the same fraction so the bitmap keeps its scale; otherwise it trims a
        // fixed 10 percent.
        if (lensLeft + lensWidth / 4 > dstRect.left) {
            float value = (lensLeft + lensWidth / 4 - dstRect.left) / (float) dstRect.width();
            dstRect.left += value * dstRect.width();
            srcRect.left += value * srcRect.width();

        } else {
            dstRect.left += dstRect.width() * 0.1f;
            srcRect.left += srcRect.width() * 0.1f;
        }
        canvas.drawBitmap(magnifiedBitmap, srcRect, dstRect, paint);

        // If the strip now starts right of the lens's three-quarter point, it fills that gap with
        // the bitmap's left half, squeezed between the two points.
        if (dstRect.left > (int) (lensLeft + lensWidth * 0.75f)) {
            dstRect.right = dstRect.left;
            dstRect.left = (int) (lensLeft + lensWidth * 0.75f);
            srcRect.left = 0;
            srcRect.right =  magnifiedBitmap.getWidth() / 2;

            canvas.drawBitmap(magnifiedBitmap, srcRect, dstRect, paint);
        }

        // Both drawables go on top of the strip: handleDrawable in the lens rectangle,
        // limbDrawable in the moving square.
        handleDrawable.draw(canvas);
        limbDrawable.draw(canvas);
    }

    public void setIndex(int positionIndex) {
        // A negative index is treated as 0. Any running step is cancelled first so it cannot
        // overwrite these values on its next frame.
        positionIndex = Math.max(positionIndex, 0);
        cancelAnimation();
        positionValue = positions[positionIndex];
        scaleValue = scales[positionIndex];
        invalidate();
    }

    public void setOnMagnifierStoppedListener(MagnifierListener listener) {
        this.listener = listener;
    }

    public void setStyle(SpinStyle style) {
        handleDrawable = GameResourceManager.getInstance().getDrawableByName(style.images.magnifierHandle);
        limbDrawable = GameResourceManager.getInstance().getDrawableByName(style.images.magnifierBig);
        magnifiedBitmap = GameResourceManager.getInstance().loadBitmap(style.images.limb);
    }

    public void setWheelsLayout(View wheelsView) {
        ViewTreeObserver viewTreeObserver = wheelsView.getViewTreeObserver();
        // The listener is added on every call and never removed, so the size is measured again
        // after every layout pass of the wheels view.
        viewTreeObserver.addOnGlobalLayoutListener(() -> updateFromView(wheelsView));
    }
}
