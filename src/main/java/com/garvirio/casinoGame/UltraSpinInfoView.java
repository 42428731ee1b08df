/*
 * Extends PayInPrizeView with a free-spin panel. inflateLayout binds the inherited prize, amount
 * and pay-in controls, plus a spins-left view and a second prize label and amount, all from the
 * ultraSpin layout. updateSpins then refreshes them. The extra views start null and are only set
 * in inflateLayout, so that must run before updateSpins or setCurrency.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.countries.EnumRegistry;
import app.core.LayoutRes;
import res.ViewRes;
import app.util.AppHelper;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

public class UltraSpinInfoView extends PayInPrizeView {

    private TextControl spinsLeftView = null;
    private TextControl prizeLabel = null;
    private AmountTextView prizeAmountView = null;
    private int amountResId;

    public UltraSpinInfoView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        // Inflates into this view itself, so the found controls are children of this panel.
        View layout = inflater.inflate(LayoutRes.ultraSpin, this);

        prizeText = (TextControl) layout.findViewById(ViewRes.prizeText);
        amountView = (AmountTextView) layout.findViewById(ViewRes.amountView);
        // These assignments fill fields inherited from PayInPrizeView rather than new ones.
        winLayoutId = ViewRes.winLayout;

        payInButton = (TextControl) layout.findViewById(ViewRes.payInButton);
        defaultLayoutId = ViewRes.defaultLayout;

        spinsLeftView = (TextControl) layout.findViewById(ViewRes.spinsLeft);
        prizeLabel = (TextControl) layout.findViewById(ViewRes.prizeLabel);
        prizeAmountView = (AmountTextView) layout.findViewById(ViewRes.prizeAmount);
        // amountResId is the layout id that updateSpins passes to showLayout.
        amountResId = ViewRes.amountRes;
    }

    /**
     * Stores winValue in the inherited field, writes the spins count through the
     * ultra_spin_left_number format key, and sets both amount views to the same value. It ends by
     * showing the amount layout.
     */
    public void updateSpins(long winValue, long spinsLeft) {

        this.winValue = winValue;

        spinsLeftView.setText(AppHelper.formatString("ultra_spin_left_number", String.valueOf(spinsLeft)));

        prizeLabel.setText(AppHelper.getString("PRIZE"));
        // Zero or negative wins hide the label and amount with INVISIBLE, which keeps their space
        // in the layout.
        if (this.winValue > 0) {
            prizeLabel.setVisibility(VISIBLE);
            prizeAmountView.setVisibility(VISIBLE);
        } else {
            prizeLabel.setVisibility(INVISIBLE);
            prizeAmountView.setVisibility(INVISIBLE);
        }


        amountView.setCash(this.winValue);
        prizeAmountView.setCash(this.winValue);

        showLayout(amountResId);
    }

    @Override
    public void setCurrency(EnumRegistry.Currency currencyLabel) {
        super.setCurrency(currencyLabel);
        prizeAmountView.setCurrency(currencyLabel);
    }
}
