/*
 * A row that shows one of several child layouts at a time, found by id: a default layout with a
 * pulsing pay-in button and a win layout with a prize amount. Subclasses set defaultLayoutId and
 * winLayoutId and fill payInButton, prizeText and amountView in inflateLayout, which initView
 * calls before wiring the button. currentLayoutId tracks the visible layout, and hiding is
 * postponed while an animated win counts up. The pulse animator lives from attach to detach and
 * pauses while the row is hidden.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.DrawableRes;

import app.countries.EnumRegistry;

import app.player.AnimationHelper;

import app.util.AppHelper;

public abstract class TextRowBase extends RelativeLayout implements View.OnClickListener
{
    protected int                          defaultLayoutId;
    protected int                          winLayoutId;
    /**
     * Id of the visible child layout, or 0 when none is tracked.
     */
    private int                            currentLayoutId = 0;
    protected long                         winValue        = 0;
    private boolean                        winAnimating    = false;
    /**
     * Set when a hide is requested during a win animation, or by deferHideFlag; onWinAnimationEnd
     * then performs the hide.
     */
    private boolean                        deferHide       = false;
    protected TextControl                  payInButton     = null;
    protected TextControl                  prizeText       = null;
    protected AmountTextView               amountView      = null;
    /**
     * payInActive enables pay-in taps and showPending marks a shown pay-in; every showLayout
     * clears both.
     */
    private boolean                        payInActive     = false;
    private boolean                        showPending     = false;
    private AnimationHelper.NumberAnimator pulseAnimator;
    private OnPayInClickListener           payInListener;

    public TextRowBase(Context context)
    {
        super(context);
    }

    public TextRowBase(Context context, AttributeSet attrs, int s)
    {
        super(context, attrs, s);
    }

    private void onWinAnimationEnd()
    {
        winAnimating = false;

        if(deferHide)
        {
            hideCurrentLayout();
            deferHide = false;
        }
    }

    protected abstract void inflateLayout(LayoutInflater layout);

    public void initView()
    {
        setBackgroundResource(DrawableRes.row_background);
        final LayoutInflater layout = LayoutInflater.from(getContext());
        inflateLayout(layout);
        // payInButton must already be assigned by inflateLayout here.
        payInButton.setOnClickListener(this);
    }

    public void showDefaultLayout()
    {
        // Acts only after showPayIn and before any other layout has been shown; it then hides the
        // default layout and clears the pending flag.
        if(showPending)
        {
            hideLayout(defaultLayoutId);
            showPending = false;
        }
    }

    public void hideCurrentLayout()
    {
        hideLayout(0);
    }

    public void hideLayout(int layoutId)
    {
        // 0 means the current layout, and any other value names a specific layout.
        if(layoutId == 0)
        {
            // While a win amount is animating, hiding waits until the animation ends.
            if(!winAnimating || winValue == 0)
            {
                final ConstraintLayout layout = findViewById(currentLayoutId);
                if(layout != null)
                {
                    layout.setVisibility(View.INVISIBLE);
                    layout.requestLayout();
                }
                currentLayoutId = 0;
            }
            else
                deferHide = true;
        }
        else
        {
            final ConstraintLayout layout = findViewById(layoutId);
            if(layout != null)
            {
                layout.setVisibility(View.INVISIBLE);
                layout.requestLayout();

                // The tracked id is cleared only when the hidden layout was the visible one.
                if(currentLayoutId == layoutId)
                    currentLayoutId = 0;
            }
        }
    }

    public long getWinValue()
    {
        return winValue;
    }

    public void showPayIn()
    {
        payInButton.setText(AppHelper.getString("pay_in$"));
        showLayout(defaultLayoutId);
        // showLayout clears both flags, so they must be set after it.
        payInActive = true;
        showPending = true;
    }

    protected void showLayout(int layoutId)
    {
        // If layoutId is not found, the old layout stays hidden while currentLayoutId keeps the
        // old id.
        payInActive = showPending = false;
        final ConstraintLayout currentLayout = findViewById(currentLayoutId);
        if(currentLayout != null)
        {
            currentLayout.setVisibility(View.INVISIBLE);
            currentLayout.requestLayout();
        }

        final ConstraintLayout nextLayout = findViewById(layoutId);
        if(nextLayout != null)
        {
            nextLayout.setVisibility(View.VISIBLE);
            nextLayout.requestLayout();
            currentLayoutId = layoutId;
        }
    }

    public void showPrize(long amount)
    {
        showWin(amount, false, 0);
    }

    public void showWin(long amount, boolean animate, long delay)
    {
        setWinValue(amount);
        // An animated win postpones hides until amountView reports the end of the count.
        winAnimating = animate;
        prizeText.setText(AppHelper.getString("PRIZE"));

        if(animate)
        {
            amountView.setOnAnimationEndListener(TextRowBase.this::onWinAnimationEnd);
            amountView.animateCashTo(winValue, delay);
        }
        else
        {
            // A non-animated win sets the amount at once and removes the end listener left by an
            // earlier animated win.
            amountView.setOnAnimationEndListener(null);
            amountView.setCash(winValue);
        }
        // Showing the win layout also clears payInActive, so pay-in taps are ignored from here on.
        showLayout(winLayoutId);
    }

    public void deferHideFlag()
    {
        // Makes the next end of a win animation hide the current layout.
        deferHide = true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Alpha pulses between 1 and 0.3 every 600 ms, reversing without end, and cancelling
        // restores full opacity.
        pulseAnimator = new AnimationHelper.NumberAnimator(1f, 0.3f)
        {
            @Override
            protected void onFloatValue(float v)
            {
                if(payInButton != null)
                    payInButton.setAlpha(v);
            }

            @Override
            public void init()
            {
                setDuration(600);
                setRepeatCount(ValueAnimator.INFINITE);
                setRepeatMode(ValueAnimator.REVERSE);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
                super.onAnimationCancel(animator);
                if(payInButton != null)
                    payInButton.setAlpha(1f);
            }
        };
        pulseAnimator.start();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view)
    {
        // Taps count only while the layout shown by showPayIn is active.
        if(payInActive)
        {
            if(payInListener != null)
                payInListener.onPayIn();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if(pulseAnimator != null)
        {
            // The animator is dropped so that the next attach builds a new one.
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCurrency(EnumRegistry.Currency c)
    {
        amountView.setCurrency(c);
    }

    public void setOnPayInClickListener(OnPayInClickListener listener)
    {
        payInListener = listener;
    }

    @Override
    public void setVisibility(int visibility)
    {
        // The pulse pauses when the row stops being visible and resumes when it becomes visible,
        // but only on a real change and while attached.
        if(visibility != getVisibility() && pulseAnimator != null)
        {
            if(visibility == VISIBLE)
                pulseAnimator.resume();
            else
                pulseAnimator.pause();
        }
        super.setVisibility(visibility);
    }

    public void setWinValue(long winValue)
    {
        this.winValue = winValue;
    }

    public interface OnPayInClickListener
    {
        void onPayIn();
    }
}
