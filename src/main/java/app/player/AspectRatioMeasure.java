/*
 * Computes a view's width and height from Android measure specs so the result keeps a
 * width-to-height ratio. A caller runs measure2 (stored ratio) or measureWithRatio (explicit
 * ratio) first, then reads getMeasuredWidth and getMeasuredHeight, which throw until a measure
 * call has set both fields. setAspectRatio affects only later measure2 calls.
 */
package app.player;

import android.view.View;

public class AspectRatioMeasure {
    private double aspectRatio;
    /**
     * Null until the first measure call; the getters use null to tell that no measurement has run.
     */
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public AspectRatioMeasure(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getMeasuredHeight() {
        if (this.measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        if (this.measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }

        return this.measuredWidth;
    }

    public void measure2(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureWithRatio(widthMeasureSpec, heightMeasureSpec, this.aspectRatio);
    }

    /**
     * Picks the result from the two spec modes. If both are EXACTLY, the sizes are used as given.
     * If one is EXACTLY, that side is fixed and the other is derived and clamped. If neither is,
     * the result is the largest box with the ratio inside both limits. An UNSPECIFIED side counts
     * as Integer.MAX_VALUE. Example: AT_MOST 400 wide, AT_MOST 300 high, ratio 2.0 makes 400 > 600
     * false, giving width 400 and height 200.
     */
    public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = Integer.MAX_VALUE;
        int maxWidth;
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        } else {
            maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            this.measuredWidth = maxWidth;
            this.measuredHeight = maxHeight;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // Width is the ratio width capped by the width limit, and height is then recomputed
            // from that width, so it can end up below the exact height: height 300, max width 400,
            // ratio 2.0 gives 400 by 200.
            this.measuredWidth = (int) Math.min(maxWidth, maxHeight * aspectRatio);
            this.measuredHeight = (int) ((this.measuredWidth) / aspectRatio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            this.measuredHeight = (int) Math.min(maxHeight, maxWidth / aspectRatio);
            this.measuredWidth = (int) (this.measuredHeight * aspectRatio);
        } else if (maxWidth > maxHeight * aspectRatio) {
            this.measuredHeight = maxHeight;
            measuredWidth = (int) (measuredHeight * aspectRatio);
        } else {
            measuredWidth = maxWidth;
            measuredHeight = (int) ((measuredWidth) / aspectRatio);
        }
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
