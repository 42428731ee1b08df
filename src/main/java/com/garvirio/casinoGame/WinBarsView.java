/*
 * Shows six stacked prize bars, each with a centred amount label, and slides them into place when
 * a win is shown. init builds the bars and records each resting y in barYs; animateWinBars parks
 * every bar below the stack and then slides back only the last bar and the bars for the win count.
 * highlightBars then colours bars counted from the top, offset by that same win count. init must
 * run before the other methods, and after release the bar and label arrays are null.
 */
package com.garvirio.casinoGame;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.util.ColorPalette;

import app.galtevex.LabelActor;

import app.countries.EnumRegistry;

import app.player.ValueFormat;

import app.ui.align.TextAlignment;

import fonts.Font;

import group.SpriteGroup;

import scene.Layer;

import render.RenderContext;

import text.TextStyle;
import text.WrapMode;

public class WinBarsView extends Layer {
    private RenderContext renderContext;
    private SpriteGroup[] bars;
    private LabelActor[] labels;
    /**
     * Resting y of each bar, filled by init; the animation timing and the parking spot are both
     * derived from it.
     */
    private float[] barYs;
    private Font barTexture;
    private Font lastBarTexture;
    /**
     * Index of the first bar that is slid back, equal to 6 minus the win count passed to
     * animateWinBars.
     */
    private int winCount;
    private boolean animating;

    public WinBarsView(float x, float y, float width, float height, RenderContext context, Font texture, Font lastBarTexture) {
        super(x, y, width, height);
        bars = new SpriteGroup[6];
        labels = new LabelActor[6];
        barYs = new float[6];
        renderContext = context;
        barTexture = texture;
        this.lastBarTexture = lastBarTexture;
        animating = false;
        winCount = 0;
    }

    private void resetBars() {
        for (Layer bar : bars) {
            bar.setColor(ColorPalette.darkPanelColor);
            // Parks every bar at 1.5 times the last bar's resting y; with a height of 1000 that is
            // 765 * 1.5 = 1147.5.
            bar.setPosition(0, barYs[5] * 1.5f);
        }
        animating = false;
    }

    private void startAnimation() {
        animating = true;
    }

    private void animateBarTo(final SpriteGroup target, float dstY, final Runnable onEnd) {
        final float startY = barYs[5] * 1.5f;
        final float endY = barYs[0];
        // The full travel from the parking spot to bar 0, used to scale every duration to one
        // speed.
        final float totalDistance = startY - endY;
        final float distance = target.getY() - dstY;
        final float durationLimit = 250f;

        final ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(target.getY(), dstY);
        // A bar needing the full distance takes 250 ms. With a height of 1000, bar 5 moves from
        // 1147.5 to 765, which is 382.5 / 1147.5 * 250 = 83 ms.
        animator.setDuration((long) (distance / totalDistance * durationLimit));
        // A null interpolator makes ValueAnimator interpolate linearly.
        animator.setInterpolator(null);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(va -> applyAnimatedY(target, animator));
        animator.start();
    }

    private static void applyAnimatedY(SpriteGroup target, ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        target.setY(value);
    }

    @Override
    public void init() {
        super.init();
        float h = height;
        // With a height of 1000 the gap is 10, normal bars are 143 high and the last is 225, so
        // the resting y values are 0, 153, 306, 459, 612 and 765.
        int gap = (int)(h * 0.01);
        float y = 0;

        for (int i = 0; i < 6; ++i) {
            SpriteGroup sg;
            LabelActor label;
            if (i == 5) {
                sg = new SpriteGroup(0, y, width, (int) (h * 0.225f), renderContext);
                label = new LabelActor("aaaaaaaaaaaaaaa", lastBarTexture, renderContext);
            }
            else {
                sg = new SpriteGroup(0, y, width, (int) (h * 0.1437f), renderContext);
                label = new LabelActor("aaaaaaaaaaaaaaa", barTexture, renderContext);
            }
            sg.setOrigin(0.0f, 0.0f);
            sg.setColor(ColorPalette.darkPanelColor);
            addActor(sg);
            bars[i] = sg;
            barYs[i] = y;
            y += (sg.getHeight() + gap);

            TextStyle ts = new TextStyle(WrapMode.WORDS, 0.0f, TextAlignment.CENTER, 0.0f);
            label.setTextStyle(ts);
            // The label is measured while it still holds the placeholder text, before "0$" is set
            // below.
            label.resize(sg.getWidth() * 0.5f, (sg.getHeight() - label.getTextMetrics().getHeight()) * 0.5f);
            label.setColor(ColorPalette.lightGrayColor);
            label.setOrigin(0.0f, 0.0f);
            sg.addActor(label);
            labels[i] = label;
            label.setText("0$");
        }
    }

    public void animateWinBars(boolean isWin, int winCount) {
        resetBars();
        if (isWin) {
            // Example: a win count of 2 gives 4, so bar 5 and bar 4 slide back while bars 0 to 3
            // stay parked.
            this.winCount = bars.length - winCount;
            for (int i = bars.length - 1; i >= 0; --i) {
                if (i == bars.length - 1) {
                    // Bar 5 slides back on every win, whatever the count, and its end callback
                    // sets the animating flag.
                    animateBarTo(bars[i], barYs[i], () -> startAnimation());
                }
                else if (i >= this.winCount) {
                    animateBarTo(bars[i], barYs[i], null);
                }
            }
        }
    }

    public void release() {
        bars = null;
        labels = null;
    }

    public void setBarAmount(long amount, int index, EnumRegistry.Currency currency) {
        // index must be 0 to 5, matching the six labels built in init.
        labels[index].setText(ValueFormat.formatByCurrencyType(amount, currency));
    }

    public void highlightBars(int currentWinBar) {
        currentWinBar += winCount;
        for (int i = 0; i < bars.length; ++i) {
            // Colours bar i when i is less than the argument plus winCount; with winCount 4 and an
            // argument of 1, bars 0 to 4 are coloured and bar 5 keeps the dark panel colour.
            if (i <= (currentWinBar - 1)) {
                bars[i].setColor(ColorPalette.sepiaColor);
                labels[i].setColor(ColorPalette.charcoalColor);
            }
            else {
                bars[i].setColor(ColorPalette.darkPanelColor);
                labels[i].setColor(ColorPalette.lightGrayColor);
            }
        }
    }
}
