/*
 * Draws one vertically scrolling reel of number symbols between a back image and a frame image,
 * and animates it to a chosen symbol. setSymbols must run first, because it fills the symbol
 * strings and the span and spin-count units that ReelState and findSymbolIndex rely on.
 * spinToSymbol sets ReelState's positions and starts SpinAnimation, whose progress callbacks move
 * ReelState.position and redraw the view. When a spin ends, the end callback runs and a short jump
 * animation follows. Until spin or setMult is called, the reel shows a dash instead of a symbol.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garvirio.gamecommon.baseGame.managers.ImageManager;

import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.util.AppHelper;
import app.util.ColorPalette;

public class LeagueGameReelControl extends View {

    /**
     * Holds the reel's scroll position, where each symbol covers symbolSpan units, plus the start
     * and target positions that the animation interpolates between.
     */
    private class ReelState {
        void drawReel(Canvas canvas) {
            // The whole part picks the symbol under the window and the fraction gives how far it
            // has slid. For example, with 4 symbols (span 4000) and position 6000, symbol 1 is
            // drawn half a height lower and symbol 2 half a height higher, each index wrapped by
            // modulo so the reel cycles.
            int frameIndex = (int) (position / symbolSpan);
            double frameLocation = (double) position / (double) symbolSpan;
            frameLocation = frameLocation % 1;
            drawSymbol(canvas, frameIndex % symbols.length, frameLocation);
            drawSymbol(canvas, (frameIndex + 1) % symbols.length, frameLocation - 1);
        }

        void drawSymbol(Canvas canvas, int symbolIndex, double position) {
            // Offsets are fractions of the canvas height; a blank reel draws a dash at a fixed
            // offset of 0.135 whatever the position.
            drawCenteredText(blank ? "\u2013" : symbols[symbolIndex], textPaint, blank ? 0.135f : position, textBounds, canvas);
        }

        boolean blank = true;

        long targetPosition = 0;

        long startPosition = 0;
        long position = 0;

        /**
         * Ignored while any animation runs. Otherwise the target is anchored at the current
         * position and the start half a symbol away, so the jump covers half a symbol's span.
         */
        void jump() {
            if (animation.isRunning())
                return;
            targetPosition = position;
            startPosition = targetPosition - symbolSpan / 2L;
            animation.startJump();
        }

        /**
         * Snaps straight to a symbol with no animation; start and target equal the position, so
         * any later interpolate keeps it there.
         */
        void setPosition(long symbolIndex) {
            position = symbolIndex * symbolSpan;
            startPosition = position;
            targetPosition = position;
        }

        void spin(long symbolIndex) {
            // if is currently spinning - don't do anything.
            if (animation.isRunning())
                return;

            // Example with 4 symbols (span 4000, spinCount 36) and index 2: target is 8000 and
            // start is 8000 + 144000 + 2000 = 154000. Position 8000 shows symbol 2 centered, and
            // 154000 shows symbol 38 % 4 = 2 shifted by half a height.
            position = targetPosition = symbolSpan * symbolIndex;
            startPosition = targetPosition + (symbolSpan * spinCount) + symbolSpan / 2;
            animation.startSpin();
            blank = false;
        }

        void interpolate(float progress) {
            // Progress 0 yields targetPosition and progress 1 yields startPosition, linearly in
            // between; the difference is scaled as a float and then truncated to a long.
            position = (long) ((startPosition - targetPosition) * progress + targetPosition);
        }
    }

    private Rect bounds = new Rect();
    private Rect textBounds = new Rect();
    private Bitmap backBitmap;
    private ReelState reelState;
    private Bitmap frameBitmap;
    private String[] symbols;
    private long symbolSpan;
    private Paint textPaint;
    private long jumpDuration;
    private long spinDuration;
    private long spinCount;
    private Runnable spinEndCallback;
    private SpinAnimation animation;

    public LeagueGameReelControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        symbols = null;
        symbolSpan = 0;

        // Spin length of 3600, passed to setDuration in startSpin; jumpDuration plays the same
        // role for the short jump.
        spinDuration = 60L * 60;
        jumpDuration = 50;
        spinCount = 0;

        backBitmap = ImageManager.getInstance().loadBitmap("images/gl_number_back.png");
        frameBitmap = ImageManager.getInstance().loadBitmap("images/gl_number_frame.png");

        float tSize = AppHelper.dpToPx(46);

        final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Bold-Cash.ttf");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setARGB(255, 255, 138, 0);
        textPaint.setTextSize(tSize);
        textPaint.setTypeface(tf);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(25, 0, 0, ColorPalette.resolveColor(android.R.color.black));
        reelState = new ReelState();

        animation = new SpinAnimation();
    }

    /**
     * The baseline is placed so the text's bounds sit vertically centered, then moved by
     * positionDelta canvas heights. For example, height 100 and text height 40 give baseline 70,
     * and a delta of 0.5 pushes it to 120, outside the clip.
     */
    private static void drawCenteredText(String s, Paint paint, double positionDelta, Rect textBounds, Canvas canvas) {
        paint.getTextBounds(s, 0, s.length(), textBounds);
        canvas.drawText(s, canvas.getWidth() / 2,
                canvas.getHeight() - (canvas.getHeight() - textBounds.height()) / 2 + (int) (canvas.getHeight() * positionDelta), paint);
    }

    /**
     * Compares only the first character of each symbol with the digit for multiplier, so 3 matches
     * "3" and also "30". With no match it falls back to index 0.
     */
    private int findSymbolIndex(short multiplier) {
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].charAt(0) == '0' + multiplier)
                return i;
        }
        return 0;
    }

    public void spinToSymbol(short multiplier) {
        reelState.spin(findSymbolIndex(multiplier));
    }

    @Override
    public void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Back and frame bitmaps are stretched 3% past every edge. Symbols are clipped to the
        // inner 80%, so they scroll out of sight under the frame, which is drawn last.
        bounds.set((int) (-0.03f * getWidth()), (int) (-0.03f * getHeight()), (int) (1.03f * getWidth()), (int) (1.03f * getHeight()));
        canvas.drawBitmap(backBitmap, null, bounds, textPaint);
        canvas.save();
        canvas.clipRect(0.1f * getWidth(), 0.1f * getHeight(), 0.9f * getWidth(), 0.9f * getHeight(), Region.Op.INTERSECT);
        reelState.drawReel(canvas);
        canvas.restore();
        canvas.drawBitmap(frameBitmap, null, bounds, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Forces a square of 1.2 times the font's line height whatever the parent's measure specs.
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();

        double fontHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        fontHeight *= 1.2;

        int desiredWidth = (int) fontHeight;
        int desiredHeight = (int) fontHeight;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMult(short mult) {
        reelState.setPosition(findSymbolIndex(mult));
        reelState.blank = false;
        invalidate();
    }

    public void setOnSpinEndCallback(Runnable callback) {
        spinEndCallback = callback;
    }

    public void setSymbols(byte[] symbolsIds) {
        // build symbols
        symbols = new String[symbolsIds.length];
        for (int i = 0; i < symbolsIds.length; i++)
            symbols[i] = String.valueOf(symbolsIds[i]);

        // Each symbol covers symbols.length * 1000 units. A spinCount of symbols.length * 9
        // symbols adds nine full turns of the reel to every spin.
        symbolSpan = symbols.length * 1000L;
        spinCount = symbols.length * 9;
        jumpDuration = 50;
    }

    private class SpinAnimation extends AnimationHelper.NumberAnimator {

        private SpinMode mode;

        SpinAnimation() {
            super(0f, 1f);
        }

        @Override
        protected void onFloatValue(float prog) {
            reelState.interpolate(prog);
            invalidate();
        }


        void startJump() {
            mode = SpinMode.JUMP;
            setDuration(jumpDuration);
            start();
        }

        public void startSpin() {
            mode = SpinMode.SPIN;
            setDuration(spinDuration);
            start();
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Only a finished spin posts finishSpin; a finished jump does nothing, so the
            // spin-then-jump sequence stops there.
            if (mode == SpinMode.SPIN)
                DelayedRunner.post(this::finishSpin);
        }

        private void finishSpin() {
            // Run without a null check, so setOnSpinEndCallback must be called before a spin
            // completes. The callback runs before the jump starts.
            spinEndCallback.run();
            reelState.jump();
        }
    }

    private enum SpinMode {
        SPIN,
        JUMP
    }
}
