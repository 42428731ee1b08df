package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.countries.EnumRegistry;
import app.util.AppHelper;

/**
 * The win panel under a game: it shows either the pay-in prompt (the default layout) or the last
 * win (the win layout). Each game's panel inflates its own layout in inflateLayout and binds the
 * fields it has; the layout ids and views it leaves unset stay 0 or null and are skipped.
 */
public abstract class PayInPrizeView extends WinControl {

    protected TextControl prizeText;
    protected TextControl winText;
    protected TextControl titleControl;
    protected TextControl subtitleControl;
    protected TextControl payInButton;
    protected TextControl playText;
    protected TextControl prizeLabel;
    protected TextControl remainingGamesText;
    protected TextControl spinsLeftView;
    protected TextControl holdSpinLeftText;
    protected TextControl balanceLabel;
    protected AmountTextView amountView;
    protected AmountTextView amountControl;
    protected AmountTextView prizeAmount;
    protected AmountTextView prizeAmountView;
    protected AmountTextView cashView;
    protected AmountTextView amountLabel;
    protected RichTextControl bonusText;
    protected ImageControl symbolImage;

    /** The win layout: winLayoutId, or winInfoId in the panels that name it so. */
    protected int winLayoutId;
    protected int winInfoId;
    /** The pay-in layout: defaultLayoutId, playLayoutId or panelId, as the panel names it. */
    protected int defaultLayoutId;
    protected int playLayoutId;
    protected int panelId;

    protected long winValue;

    private int currentLayoutId;
    private View.OnClickListener payInClickListener;

    public PayInPrizeView(Context context) {
        this(context, null, 0);
    }

    public PayInPrizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayInPrizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void inflateLayout(LayoutInflater inflater);

    public void initView() {
        inflateLayout(LayoutInflater.from(getContext()));
    }

    /**
     * Inflates the panel and starts it on the pay-in prompt, with every other layout hidden.
     */
    public void init() {
        initView();
        setLayoutVisibility(getWinLayoutId(), View.GONE);
        setPayInClickListener();
        showPayIn();
    }

    private int getWinLayoutId() {
        return winLayoutId != 0 ? winLayoutId : winInfoId;
    }

    private int getPayInLayoutId() {
        return defaultLayoutId != 0 ? defaultLayoutId : (playLayoutId != 0 ? playLayoutId : panelId);
    }

    private TextControl getPayInText() {
        return payInButton != null ? payInButton : playText;
    }

    private TextControl getPrizeText() {
        return prizeText != null ? prizeText : (winText != null ? winText : titleControl);
    }

    private AmountTextView getAmountView() {
        return amountView != null ? amountView : amountControl;
    }

    private void setLayoutVisibility(int id, int visibility) {
        View layout = id != 0 ? findViewById(id) : null;
        if (layout != null) {
            layout.setVisibility(visibility);
        }
    }

    /**
     * Hides the layout shown before and shows the one with the given id.
     */
    public void showLayout(int id) {
        if (currentLayoutId != id) {
            hideCurrentLayout();
        }
        currentLayoutId = id;
        setLayoutVisibility(id, View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hideCurrentLayout() {
        setLayoutVisibility(currentLayoutId, View.GONE);
        currentLayoutId = 0;
    }

    public void showPrize(long amount) {
        winValue = amount;
        TextControl label = getPrizeText();
        if (label != null) {
            label.setText(AppHelper.getString("PRIZE"));
        }
        AmountTextView amountText = getAmountView();
        if (amountText != null) {
            amountText.setCash(amount);
        }
        showLayout(getWinLayoutId());
    }

    /**
     * Shows the win, counting the amount up (or down) from the last win over duration ms when
     * animated.
     */
    public void showWin(long amount, boolean animate, long duration) {
        AmountTextView amountText = getAmountView();
        if (animate && amountText != null) {
            amountText.animateAmount(winValue, amount, duration);
            winValue = amount;
            showLayout(getWinLayoutId());
        } else {
            showPrize(amount);
        }
    }

    /**
     * A win shows the prize; no win brings the pay-in prompt back.
     */
    public void updateWin(long amount) {
        if (amount > 0) {
            showPrize(amount);
        } else {
            winValue = 0;
            showPayIn();
        }
    }

    public void showPayIn() {
        TextControl payIn = getPayInText();
        if (payIn != null && payIn.getText().length() == 0) {
            payIn.setText(AppHelper.getString("pay_in$"));
        }
        showLayout(getPayInLayoutId());
    }

    public void hidePayIn() {
        if (currentLayoutId != 0 && currentLayoutId == getPayInLayoutId()) {
            hideCurrentLayout();
        }
    }

    /** Shows again what the panel stands for now: the last win, or the pay-in prompt. */
    public void refresh() {
        updateWin(winValue);
    }

    public long getWinValue() {
        return winValue;
    }

    public void setWinValue(long value) {
        winValue = value;
    }

    public void setCurrency(EnumRegistry.Currency currency) {
        AmountTextView amountText = getAmountView();
        if (amountText != null) {
            amountText.setCurrency(currency);
        }
    }

    public void setOnPayInClickListener(View.OnClickListener listener) {
        payInClickListener = listener;
        setPayInClickListener();
    }

    private void setPayInClickListener() {
        TextControl payIn = getPayInText();
        if (payIn != null) {
            payIn.setOnClickListener(payInClickListener);
        }
    }
}
