/*
 * Shows a long amount as text, either plain through formatValue or with a currency through
 * formatCash, and can count it up or down over time. Both animate methods store the target in
 * amount and the start in fromAmount, then run a NumberAnimator whose progress from 0 to 100000 is
 * mapped linearly onto that range on every tick. Every set or animate call first cancels the
 * running animator, and amount holds the latest target, which animateCashTo reuses as its start
 * and getCash returns.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import app.countries.EnumRegistry;
import app.player.AnimationHelper;
import app.player.ValueFormat;

import java.text.DecimalFormatSymbols;

public class AmountTextView extends TextControl {

    /**
     * Last requested target, not the number on screen while a count runs; the animator callbacks
     * read this field rather than a captured copy.
     */
    private long amount;
    private long fromAmount;

    private EnumRegistry.Currency currency;
    private AnimationHelper.AnimationCallback animationEndListener = null;
    /**
     * The single running counter; each set or animate call cancels it first so an older counter
     * stops writing text.
     */
    private AnimationHelper.NumberAnimator animator;
    /**
     * When true, formatValue uses ValueFormat.formatZeroAsDash instead of formatInteger; it
     * affects only setAmount and animateAmount, not the currency paths.
     */
    private boolean pointsFormat;

    @SuppressWarnings("unused")
    public AmountTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        animator = null;
        currency = EnumRegistry.Currency.DOLLARS;

        pointsFormat = false;

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setGroupingSeparator('.');

        String font = "fonts/Montserrat-EvenDigits_v3.ttf";
        setFont(font);
    }

    private String formatValue(long value) {
        return pointsFormat
                ? ValueFormat.formatZeroAsDash(value)
                : ValueFormat.formatInteger(value);
    }

    private String formatCash(long value, EnumRegistry.Currency currency) {
        return ValueFormat.formatByCurrencyType(value, currency);
    }

    public long getCash() {
        return amount;
    }

    public void animateAmount(final long valueA, final long valueB, final long duration) {
        if (animator != null) {
            animator.cancel();
        }

        // Targets are stored before the new animator is created, so its first tick already sees
        // them.
        amount = valueB;
        fromAmount = valueA;

        animator = new AnimationHelper.NumberAnimator(0, 100000) {
            @Override
            protected void onIntValue(int valuePercents) {
                long diff = amount - fromAmount;

                // Progress is scaled to 0..100000 so integer math gives fine steps, multiplying
                // before dividing to keep precision: from 200 to 1200 at tick 25000, 1000 * 25000
                // / 100000 + 200 = 450.
                long value = diff * valuePercents / 100000 + fromAmount;
                setText(formatValue(value));
            }

            @Override
            public void init() {
                setDuration(duration);
                super.init();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled count jumps to the value in amount at cancel time instead of staying
                // on an intermediate number.
                setText(formatValue(amount));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The same listener is called at the end of every count; it is not cleared after
                // firing.
                if (animationEndListener != null) {
                    animationEndListener.onFinished();
                }
                super.onAnimationEnd(animation);
            }
        };
        animator.start();
    }

    /**
     * Starts from amount, the last target, so chained calls continue from where the previous count
     * was headed rather than from the displayed value.
     */
    public void animateCashTo(final long valueB, final long duration) {
        animateAmountWithCurrency(amount, valueB, duration);
    }

    public void animateAmountWithCurrency(final long valueA, final long valueB, final long duration) {
        if (animator != null) {
            animator.cancel();
        }

        amount = valueB;
        fromAmount = valueA;

        animator = new AnimationHelper.NumberAnimator(0, 100000) {
            @Override
            protected void onIntValue(int valuePercents) {
                long diff = amount - fromAmount;

                long value = diff * valuePercents / 100000 + fromAmount;
                setText(formatCash(value, currency));
            }

            @Override
            public void init() {
                setDuration(duration);
                super.init();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Unlike animateAmount, this shows the captured valueB, the target this animator
                // was created with.
                setText(formatCash(valueB, currency));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.onFinished();
                }
                super.onAnimationEnd(animation);
            }
        };
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and dropping the animator on detach stops ticks from updating a view that has
        // left the window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    public void setAmount(long amount) {
        if (animator != null) {
            animator.cancel();
        }

        this.amount = amount;
        setText(formatValue(amount));
    }

    /**
     * Установить сумму в текущей валюте
     *
     * @param amount сумма
     */
    public void setCash(long amount) {
        if (animator != null) {
            animator.cancel();
        }

        this.amount = amount;
        setText(formatCash(amount, currency));
    }

    /**
     * Заменить валюту
     *
     * @param currency значение валюты
     */
    public void setCurrency(EnumRegistry.Currency currency) {
        // Only stores the currency; the text changes on the next setCash or currency animation.
        this.currency = currency;
    }

    public void setOnAnimationEndListener(AnimationHelper.AnimationCallback callback) {
        animationEndListener = callback;
    }

    /**
     * Takes effect on the next formatValue call; the current text is not redrawn.
     */
    public void setPointsFormatter(boolean pointsFormat) {
        this.pointsFormat = pointsFormat;
    }
}
