/*
 * Draws one wheel with cash labels and spins it using a queue of motion phases. The wheelNumber
 * layout attribute picks the wheel's drawable, speed, label distance, colour and base angle in
 * setStyle, and also its text size and start angles. beginSpin starts an endless animation; each
 * frame advances the phase at the head of the queue by the real time that has passed, adds the
 * distance to rotation and turns the view by minus that amount. snapToSegment replaces the queue
 * with a three-phase stop whose last phase carries the listener. Once the queue is empty the
 * animation clears itself, and stopSpin empties it at once.
 */
package com.garvirio.gamecommon.premiumSpin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.util.AppHelper;

import app.core.StyleableRes;

import java.util.ArrayList;

public class PSWheel
        extends View {

    /**
     * Distance under constant deceleration: v0 10, deceleration 2 and t 3 give 30 - 9 = 21.
     */
    public static float distanceTravelled(float v0, float deceleration, float t) {
        return v0 * t - deceleration * t * t / 2f;
    }

    public static float solveTime(float s0, float s, float v0) {
        return (s0 - s) / v0;
    }

    /**
     * One phase of motion: a start speed in degrees per second, a constant deceleration, and a
     * time limit in seconds, where a negative limit means the phase never ends. progress is the
     * time already spent in the phase.
     */
    private static class RotationPhase {

        private WheelListener listener;

        private float startSpeed;

        private float deceleration;

        private float limit;

        private float progress = 0f;

        RotationPhase(float a, float b, float c) {
            this(a, b, c, null);
        }

        RotationPhase(float a, float b, float c, WheelListener d) {
            this.startSpeed = a;
            this.deceleration = b;
            this.limit = c;
            this.listener = d;
        }

        /**
         * Clamps the step to the limit, then averages the speeds at its two ends, which is exact
         * for linear deceleration. At speed 100 with no deceleration, a 0.02 s step gives 2
         * degrees.
         */
        float advance(float timeInterval) {
            float previousProgress = this.progress;
            float nextProgress = previousProgress + timeInterval;

            if ((this.limit >= 0f) && (nextProgress > this.limit)) {
                nextProgress = this.limit;
            }

            float distanceTravelled = (this.startSpeed - this.deceleration * previousProgress
                    + (this.startSpeed - this.deceleration * nextProgress)) / 2f * (nextProgress - previousProgress);

            // progress grows by the unclamped interval, so remainingTime goes negative by the
            // overshoot, and the spin loop carries that overshoot into the next phase.
            this.progress += timeInterval;

            return distanceTravelled;
        }

        void notifyFinished(PSWheel wheel) {
            if (this.listener != null) {
                this.listener.onStopped(wheel);
            }
        }

        /**
         * Only a phase with a limit can finish.
         */
        boolean isFinished() {
            return (this.limit >= 0f) && (this.progress >= this.limit);
        }

        float remainingTime() {
            return this.limit - this.progress;
        }
    }

    /**
     * The infinite repeat and maximum duration keep the framework calling applyTransformation on
     * every frame. interpolatedTime is ignored, and wall-clock time between frames drives the
     * motion.
     */
    private class SpinAnimation
            extends Animation {

        /**
         * Set in initialize so the first frame measures from the start of the animation.
         */
        long lastFrameMillis = 0;

        /**
         * Rotation at the last tick, used to space ticks at least 6 degrees apart.
         */
        float lastTickRotation = 0f;

        SpinAnimation() {
            setRepeatCount(Animation.INFINITE);
            setDuration(Long.MAX_VALUE);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float timeInterval = (System.currentTimeMillis() - lastFrameMillis) / 1000f;

            // At most one finished phase is removed per frame, and its listener is called after
            // removal. The overshoot time is added to this frame's interval.
            if (!animations.isEmpty() && ((RotationPhase) animations.get(0)).isFinished()) {
                RotationPhase phase = (RotationPhase) animations.get(0);
                timeInterval -= phase.remainingTime();
                animations.remove(phase);
                phase.notifyFinished(PSWheel.this);
            }

            if (!animations.isEmpty()) {
                float rotationInterval = ((RotationPhase) animations.get(0)).advance(timeInterval);
                rotation += rotationInterval;
                // At 100 degrees per second and 60 frames per second, a frame moves about 1.67
                // degrees, so a tick fires every fourth frame.
                if ((rotation - lastTickRotation) > 6f) {
                    if (listener != null) {
                        listener.onTick3();
                    }
                    lastTickRotation = rotation;
                }
                // The view turns by minus the accumulated rotation.
                setRotation(-rotation);
            } else {
                // With an empty queue the animation stops, and the view keeps its last rotation.
                clearAnimation();
            }

            lastFrameMillis = System.currentTimeMillis();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            lastFrameMillis = System.currentTimeMillis();
        }
    }

    interface WheelListener {
        void onStopped(PSWheel wheel);
        void onTick3();
    }

    private Drawable wheelDrawable;

    private Paint textPaint;

    private float scale = 0f;

    private float rotation = 0f;

    private float baseAngle = 0f;

    private float radius = 0f;

    private int segmentCount = 0;

    private int wheelNumber = 0;

    private WheelListener listener;

    private SpinStyle style;

    // Decelerate, coast at constant speed, then decelerate to a stop on the target angle.
    public static ArrayList buildAnimations(float startAngle, float stopAngle, float maxSpeed, WheelListener listener) {
        // With start speed 100 and maxSpeed 5, t1 is 20 and is used as the deceleration in degrees
        // per second squared. The first phase lasts 1.5 s and ends at speed s1 = 70.
        ArrayList list = new ArrayList<RotationPhase>();
        float t1 = solveTime(startAngle, 0f, maxSpeed);
        float timePhaseLimit = 0.3f * maxSpeed;
        float firstDistance = distanceTravelled(startAngle, t1, timePhaseLimit);
        float s1 = startAngle - t1 * timePhaseLimit;
        float v2 = maxSpeed * 0.7f;
        // Adding 3600 keeps the remainder non-negative for differences down to -3600. Dividing by
        // s1 turns the remaining degrees into coasting seconds.
        float t2 = (stopAngle - firstDistance - distanceTravelled(s1, t1, v2) + 3600f) % 360f / s1;
        list.add(new RotationPhase(startAngle, t1, timePhaseLimit));
        list.add(new RotationPhase(s1, 0f, t2));
        // The last phase decelerates by t1 for v2 seconds. Because s1 is 0.7 of the start speed
        // and v2 is 0.7 of maxSpeed, the speed reaches exactly 0, and only then is the listener
        // told.
        list.add(new RotationPhase(s1, t1, v2, listener));
        return list;
    }

    private Rect bounds = new Rect();

    private ArrayList animations = new ArrayList();

    private String[] labels;

    public PSWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.labels = new String[0];

        Typeface semiBold = Typeface.createFromAsset(getContext().getAssets(),"fonts/Montserrat-Bold-Cash.ttf");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(semiBold);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.psWheel, 0, 0);
        wheelNumber = typedArray.getInteger(StyleableRes.psWheel_psWheelNumber, 0);
        typedArray.recycle();
    }

    private String formatCash(long cash) {
        // Zero gives an empty label, which onDraw skips.
        if (cash == 0) {
            return "";

        } else if (cash < 1000) {
            return String.valueOf(cash);

        } else {
            int power;
            String suffix;

            if (cash < 1000000) {
                power = 1000;
                suffix = " K";

            } else if (cash < 1000000000L) {
                power = 1000000;
                suffix = " M";

            } else {
                power = 1000000000;
                suffix = " B";
            }

            // Keeps one truncated decimal: 1250000 gives 1 and (1250000 / 100000) % 10 = 2, so
            // "1.2 M". 15000 gives decimal 0, so "15 K".
            long integer = cash / power;
            long decimal = cash / (power / 10) % 10L;

            if (decimal != 0) {
                return String.format("%s.%s%s", integer, decimal, suffix);
            } else {
                return String.format("%s%s", integer, suffix);
            }
        }
    }

    public int getWheelNumber() {
        return wheelNumber;
    }

    public void stopSpin() {
        this.animations.clear();

        if (getAnimation() != null) {
            clearAnimation();
        }
    }

    public void randomizeStartRotation() {
        // Start angles are multiples of 10 degrees for wheel 1, 15 for wheel 2 and 30 for wheel 3.
        // Any other wheel number keeps its rotation but is still applied to the view.
        switch (wheelNumber) {
            case 1:
                rotation = (AppHelper.randomInt(1, 2) + 3 * AppHelper.randomInt(0, 11)) * 10f;
                break;

            case 2:
                rotation = (AppHelper.randomInt(1, 5) + 6 * AppHelper.randomInt(0, 3)) * 15f;
                break;

            case 3:
                rotation = 30f * AppHelper.randomInt(1, 11);
                break;
        }
        setRotation(-rotation);
    }

    public void snapToSegment(int segmentIndex) {
        float segmentAngle = 360f / this.segmentCount;
        // Finds the segment at the pointer: with 12 segments of 30 degrees and rotation 95,
        // round((360 + 95 - 15) / 30) = 15, so the search starts at index 3.
        int segmentSkip = Math.round((360f + rotation - segmentAngle / 2f) / segmentAngle);
        int stopIndex = segmentIndex;

        // Searches outward, alternating forward and backward, for the nearest segment whose label
        // matches the requested one, so equal prizes stop at the closest copy. The requested index
        // always matches itself.
        for (int i = 0; i < this.segmentCount; i++) {
            int candidate = (segmentSkip + this.segmentCount + i) % this.segmentCount;

            if (this.labels[segmentIndex].equals(this.labels[candidate])) {
                stopIndex = candidate;
                break;
            }

            candidate = (segmentSkip + this.segmentCount - i) % this.segmentCount;

            if (this.labels[segmentIndex].equals(this.labels[candidate])) {
                stopIndex = candidate;
                break;
            }
        }
        this.animations.clear();
        // The target is relative to the current angle: stop index 3 at rotation 95 gives 90 - 95 =
        // -5 degrees. The current unbounded phase is discarded, and radius serves as the start
        // speed.
        this.animations.addAll(buildAnimations(radius, stopIndex * segmentAngle - rotation % 360f, 5f, listener));
    }

    public void beginSpin() {
        // Drops any leftover phases before queueing an unlimited phase at constant speed radius.
        stopSpin();
        startAnimation(new SpinAnimation());
        this.animations.add(new RotationPhase(radius, 0f, -1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int minValue = Math.min(width, height);

        switch (wheelNumber) {
            case 1:
                textPaint.setTextSize(minValue * 0.03f);
                break;

            case 2:
                textPaint.setTextSize(minValue * 0.04f);
                break;

            case 3:
                textPaint.setTextSize(minValue * 0.05f);
                break;
        }
        // The wheel image is drawn in a square of the smaller side, turned by baseAngle about the
        // centre. The rotation is then undone so the labels use their own frame.
        canvas.translate(width / 2, height / 2);
        canvas.rotate(baseAngle);

        bounds.left = bounds.top = (int) (minValue * -0.5f);
        bounds.right = bounds.bottom = (int) (minValue * 0.5f);

        wheelDrawable.setBounds(bounds);
        wheelDrawable.draw(canvas);

        canvas.rotate(-baseAngle);

        // Labels sit on the negative x axis at scale times half the square: 1000 px at 0.77 puts
        // them 385 px left of the centre.
        float xPos = minValue * scale * -0.5f;

        for (int i = 0; i < this.segmentCount; i++) {
            if (!this.labels[i].isEmpty()) {
                textPaint.getTextBounds(labels[i], 0, labels[i].length(), bounds);
                canvas.drawText(this.labels[i], xPos - bounds.width() * 0.5f, bounds.height() * 0.5f, textPaint);
            }
            // Each label after the first is rotated one more segment clockwise around the centre.
            canvas.rotate(360f / this.segmentCount);
        }
    }

    /**
     * Jumps without animation so that the given segment index sits where index 0 did.
     */
    public void setElement(int index) {
        this.rotation = index * (360f / this.segmentCount);
        setRotation(-this.rotation);
        invalidate();
    }

    public void setOnWheelStoppedListener(WheelListener listener) {
        this.listener = listener;
    }

    public void setStyle(SpinStyle style) {
        this.style = style;

        // radius is the spin speed in degrees per second here: 100, 120 or 140 by wheel. Any other
        // wheel number sets only a drawable and leaves speed, scale and colour at their defaults.
        switch (wheelNumber) {
            case 1:
                wheelDrawable = GameResourceManager.getInstance().getDrawableByName(this.style.images.wheelCircle1);
                radius = 100f;
                scale = 0.77f;
                this.textPaint.setColor(this.style.colors.wheelColor1);
                baseAngle = 10f;
                break;

            case 2:
                wheelDrawable = GameResourceManager.getInstance().getDrawableByName(this.style.images.wheelCircle2);
                radius = 120f;
                scale = 0.72f;
                textPaint.setColor(this.style.colors.wheelColor2);
                baseAngle = -12.2f;
                break;

            case 3:
                wheelDrawable = GameResourceManager.getInstance().getDrawableByName(this.style.images.wheelCircle3);
                radius = 140f;
                scale = 0.605f;
                textPaint.setColor(this.style.colors.wheelColor3);
                baseAngle = 219.9f;
                break;

            default:
                wheelDrawable = GameResourceManager.getInstance().getDrawableByName("images/settings_icon.png");
        }
    }

    public void setWheelElements(long[] wheelElements) {
        // The segment count comes from the array, and each amount gets one formatted label.
        this.segmentCount = wheelElements.length;
        this.labels = new String[this.segmentCount];

        for (int i = 0; i < this.segmentCount; i++) {
            this.labels[i] = formatCash(wheelElements[i]);
        }
        invalidate();
    }
}
