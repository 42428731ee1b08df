/*
 * Extends the pay-in prize view with a hold-spin layout. Inflation points the base class's prize
 * text, amount view, button and layout ids at a custom layout and finds three extra controls
 * there. setHoldSpinInfo fills those controls with the spins left and the prize cash and switches
 * to the hold-spin layout, while setCurrency keeps the extra amount view's currency in step with
 * the base view.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.countries.EnumRegistry;

import app.util.AppHelper;

/**
 * Pay-in prize view with an extra layout for the hold spin feature.
 * Shows the remaining hold spins and the prize amount.
 */
public class HoldSpinInfoView
        extends PayInPrizeView
{
    private TextControl holdSpinLeftText = null;
    private TextControl prizeLabel = null;
    private AmountTextView cashView = null;
    private int layerId;

    public HoldSpinInfoView(Context context)
    {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater)
    {
        // Inflates into this view itself; every id below must exist in that layout, since
        // setHoldSpinInfo and setCurrency use the found controls without null checks.
        View root = inflater.inflate(R.layout.control_so_jb_hs_pay_in_prize, this);
        prizeText = ((TextControl)root.findViewById(R.id.pay_in_prize_text));
        amountView = ((AmountTextView)root.findViewById(R.id.pay_in_prize_amount_view));
        winLayoutId = R.id.layout_win;
        payInButton = ((TextControl)root.findViewById(R.id.pay_in_prize_btn));
        defaultLayoutId = R.id.layout_default;
        holdSpinLeftText = ((TextControl)root.findViewById(R.id.hold_spin_num_left));
        prizeLabel = ((TextControl)root.findViewById(R.id.hold_spin_pay_in));
        cashView = ((AmountTextView)root.findViewById(R.id.hcasino_amount_jb_hs));
        layerId = R.id.layout_hold_spin;
    }

    public void setHoldSpinInfo(long cash, long spinsLeft)
    {
        // The cash is also stored as the base class's win value, so base-class code reading
        // winValue sees the hold-spin prize.
        winValue = cash;
        // The spins-left count is passed as the argument of a localized format string.
        holdSpinLeftText.setText(AppHelper.formatString("hold_spin_left_number", String.valueOf(spinsLeft)));
        prizeLabel.setText(AppHelper.getString("PRIZE"));
        cashView.setCash(cash);
        showLayout(layerId);
    }

    @Override
    public void setCurrency(EnumRegistry.Currency currency)
    {
        super.setCurrency(currency);
        cashView.setCurrency(currency);
    }
}
